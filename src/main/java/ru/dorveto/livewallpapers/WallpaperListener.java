package ru.dorveto.livewallpapers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;

import java.util.Arrays;

import debug.log.Logger;
import ru.dorveto.livewallpapers.Service.Bastion7Service;
import ru.dorveto.livewallpapers.Service.ForecastUpdater;
import ru.dorveto.livewallpapers.Service.ServiceBinder;
import ru.dorveto.livewallpapers.engine.ParamErrorLog;
import ru.dorveto.livewallpapers.engine.RenderBatch;
import ru.dorveto.livewallpapers.engine.Viewport;
import ru.dorveto.livewallpapers.engine.scene.behavior.Behavior;
import ru.dorveto.livewallpapers.engine.scene.element.schema.ElementSchema;
import ru.dorveto.livewallpapers.engine.scene.element.schema.SchemaRegistry;
import ru.dorveto.livewallpapers.engine.scene.element.sky.StateTracker;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.entities.TimeOfDay;
import ru.dorveto.livewallpapers.scene.SceneManager;
import ru.dorveto.livewallpapers.scene.element.Element;
import ru.dorveto.livewallpapers.scene.element.PositionedElement;
import ru.dorveto.livewallpapers.scene.element.sky.FadeElement;
import ru.dorveto.livewallpapers.scene.element.sky.MoonElement;
import ru.dorveto.livewallpapers.scene.element.sky.SkyElement;

/**
 * The live wallpaper's libGDX listener: builds the scene from the scene description in the assets
 * and, each frame, renders it with the weather state that the weather service (Bastion7Service,
 * bound while the wallpaper lives) publishes to its renderer.
 *
 * Scene description: one line per entry, fields separated by tabs. A line that starts with a tab
 * is a time-of-day segment (TimeOfDay.toSaveString form); any other line is an element whose
 * field 0 is "+" (or "!" when disabled), field 1 its class name, then the parameters by number
 * (see Element and its subclasses). Lines starting with '#' are comments.
 */
public class WallpaperListener implements ApplicationListener,
        com.badlogic.gdx.backends.android.AndroidWallpaperListener, ServiceConnection {

    public static final String SCENE_FILE = "scene/scene.txt";
    // Element parameters run from 0 to 20
    private static final int PARAM_COUNT = 21;
    private static final Class<?>[] ELEMENT_CLASSES =
            {PositionedElement.class, FadeElement.class, SkyElement.class, MoonElement.class};

    private final Context context;
    private final Viewport viewport = new Viewport();
    private final State state = new State();
    private final ParamErrorLog errorLog = new ParamErrorLog();
    private SceneManager sceneManager;
    private RenderBatch batch;
    private volatile ForecastUpdater.Renderer renderer;

    public WallpaperListener(Context context) {
        this.context = context;
    }

    @Override
    public void create() {
        Array<Element> elements = new Array<>();
        Array<TimeOfDay> timesOfDay = new Array<>(TimeOfDay.class);
        loadScene(Gdx.files.internal(SCENE_FILE).readString("UTF-8"), elements, timesOfDay, errorLog);
        AppSettings.timeOfDayCount = timesOfDay.size;
        sceneManager = new SceneManager(elements, timesOfDay.toArray());
        for (String entry : errorLog.entries) {
            Logger.log("Scene: " + entry);
        }
        batch = new RenderBatch(new SpriteBatch(), SpriteBatch.createDefaultShader());
        StateTracker.reset();
        viewport.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        context.bindService(new Intent(context, Bastion7Service.class), this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        renderer = ((ServiceBinder) binder).getService().getForecastUpdater().getRenderer();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        renderer = null;
    }

    /** Reads the scene description: elements through their class schemas, and time-of-day segments. */
    public static void loadScene(String text, Array<Element> elements, Array<TimeOfDay> timesOfDay,
                                 ParamErrorLog errorLog) {
        for (String line : text.split("\n")) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] fields = line.replace("\r", "").split("\t", -1);
            if (fields[0].isEmpty()) {
                timesOfDay.add(new TimeOfDay(fields));
                continue;
            }
            String[] params = Arrays.copyOf(fields, Math.max(fields.length, PARAM_COUNT));
            for (int i = fields.length; i < params.length; i++) {
                params[i] = "";
            }
            ElementSchema schema = null;
            for (Class<?> cls : ELEMENT_CLASSES) {
                if (cls.getSimpleName().equals(params[1])) {
                    schema = SchemaRegistry.get(cls);
                }
            }
            if (schema == null) {
                errorLog.reportError(params, 1, "Неизвестный класс элемента");
            } else {
                elements.add(schema.createElement(params, errorLog));
            }
        }
    }

    @Override
    public void resize(int width, int height) {
        viewport.resize(width, height);
    }

    @Override
    public void render() {
        fillState(state);
        Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        sceneManager.render(viewport, state);
        batch.begin();
        for (Element element : SceneManager.elements) {
            if (element.isEnabled()) {
                element.prepare(batch);
            }
        }
        batch.end();
    }

    /**
     * The state the weather service's renderer holds; until the service is connected the scene
     * keeps its last weather and only the time moves on.
     */
    private void fillState(State state) {
        ForecastUpdater.Renderer shown = renderer;
        if (shown != null) {
            synchronized (shown) {
                state.copyFrom(shown.state);
            }
        } else {
            state.time = System.currentTimeMillis();
        }
    }

    /** The state the last frame was drawn with. */
    public State getState() {
        return state;
    }

    @Override
    public void pause() {
        AppSettings.wallpaperVisible = false;
    }

    @Override
    public void resume() {
        AppSettings.wallpaperVisible = true;
    }

    @Override
    public void dispose() {
        context.unbindService(this);
        batch.dispose();
        Behavior.disposeAll();
    }

    @Override
    public void offsetChange(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
                             int xPixelOffset, int yPixelOffset) {
        viewport.targetOffset = xOffset;
    }

    @Override
    public void previewStateChange(boolean isPreview) {
        // The scene looks the same in the preview
    }

    @Override
    public void iconDropped(int x, int y) {
        // Icons dropped on the home screen do not touch the scene
    }
}
