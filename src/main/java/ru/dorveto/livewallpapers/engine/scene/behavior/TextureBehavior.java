/*
 * Shows the whole image file as one region at its pixel size, loaded once through the shared
 * texture cache.
 */
package ru.dorveto.livewallpapers.engine.scene.behavior;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import ru.dorveto.livewallpapers.engine.ParamErrorLog;

/**
 * Поведение с целой текстурой.
 */
public class TextureBehavior extends Behavior {

    public TextureBehavior(final BehaviorParams behaviorParams, final ParamErrorLog errorLog) {
        setRegion(new TextureRegion(texture(behaviorParams.file)));
    }
}
