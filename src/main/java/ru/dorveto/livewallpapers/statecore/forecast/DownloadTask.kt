/*
 * Runs one forecast download on whatever thread executes it. The provider builds the URL, OkHttp
 * fetches the body with 30-second connect and read timeouts, and the provider parses it into the
 * result passed to the listener. Failures do not propagate; they are logged and turned into a
 * ServerResponse carrying a status code with the provider's priority and server id.
 */
package ru.dorveto.livewallpapers.statecore.forecast

import debug.log.Logger

import java.net.URL
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.Request

import ru.dorveto.livewallpapers.core.api.WeatherCallback
import ru.dorveto.livewallpapers.entities.LocationPoint
import ru.dorveto.livewallpapers.entities.ServerResponse
import ru.dorveto.livewallpapers.entities.WeatherResponse

internal class DownloadTask(private val provider: WeatherProvider, private val location: LocationPoint, private val listener: WeatherCallback, private val prevResponse: WeatherResponse?):Runnable {
    override fun run() {
        try {
            val urlWeb = URL(provider.buildUrl(location))
            Logger.log("download " + urlWeb.host)
            val client = OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build()
            val request = Request.Builder()
                    .url(urlWeb)
                    .header("User-Agent", "BastionWeatherWallpaper/1.5.8")
                    .build()
            // The body is read fully as text; a missing body throws and is reported through the
            // generic failure branch.
            val result = client.newCall(request).execute().body()!!.string()
            Logger.log(provider.javaClass.simpleName + " download successfully! start parsing...")
            listener.onResponse(provider.parseResponse(result, prevResponse, location))
        } catch(ise: IllegalStateException) {
            // An IllegalStateException from the nearest-ICAO provider gets code 6; from any other
            // provider it is reported with code 4, like other failures.
            if(provider is NearestIcaoProvider) {
                Logger.log("not find nearest icao")
                listener.onResponse(ServerResponse(6, provider.getPriority(), provider.getServerId()))
            }
            else {
                listener.onResponse(ServerResponse(4, provider.getPriority(), provider.getServerId()))
            }
        } catch(uhe:UnknownHostException) {
            Logger.log("weather download failed - UnknownHostException")
            // A host that cannot be resolved is logged separately but reported with the same code
            // 4.
            listener.onResponse(ServerResponse(4, provider.getPriority(), provider.getServerId()))
        } catch(e:Exception) {
            Logger.log("weather download failed")
            e.printStackTrace()
            listener.onResponse(ServerResponse(4, provider.getPriority(), provider.getServerId()))
        }

    }

}
