/*
 * Shows one atlas region at its source size: the named one, or the atlas's first region when no
 * name is given.
 */
package ru.dorveto.livewallpapers.engine.scene.behavior;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import ru.dorveto.livewallpapers.engine.ParamErrorLog;

/**
 * Поведение с регионом атласа по имени (без имени — первый регион атласа).
 */
public class AtlasBehavior extends Behavior {

    public AtlasBehavior(final BehaviorParams behaviorParams, final ParamErrorLog errorLog) {
        final TextureAtlas atlas = atlas(behaviorParams.file);
        TextureRegion region = behaviorParams.hasRegion() ? atlas.findRegion(behaviorParams.region) : atlas.getRegions().first();
        // findRegion gives null for an unknown name; that is logged against parameter 14 and the
        // first region is shown instead.
        if (region == null) {
            errorLog.reportError(behaviorParams.params, 14, "Нет региона " + behaviorParams.region + " в " + behaviorParams.file);
            region = atlas.getRegions().first();
        }
        setRegion(region);
    }
}
