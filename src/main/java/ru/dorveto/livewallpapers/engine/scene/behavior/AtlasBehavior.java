package ru.dorveto.livewallpapers.engine.scene.behavior;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import ru.dorveto.livewallpapers.engine.ParamErrorLog;

/**
 * Поведение с регионом атласа по имени (без имени — первый регион атласа).
 */
public class AtlasBehavior extends Behavior {

    public AtlasBehavior(final BehaviorParams pairs, final ParamErrorLog errorLog) {
        final TextureAtlas atlas = atlas(pairs.file);
        TextureRegion region = pairs.hasRegion() ? atlas.findRegion(pairs.region) : atlas.getRegions().first();
        if (region == null) {
            errorLog.reportError(pairs.params, 14, "Нет региона " + pairs.region + " в " + pairs.file);
            region = atlas.getRegions().first();
        }
        setRegion(region);
    }
}
