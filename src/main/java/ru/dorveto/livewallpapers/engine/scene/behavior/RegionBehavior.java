/*
 * Shows a rectangle cut from a whole texture, given as "x,y,width,height"; AnimationBehavior
 * reuses the same parsing for its strips.
 */
package ru.dorveto.livewallpapers.engine.scene.behavior;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import ru.dorveto.livewallpapers.engine.ParamErrorLog;
import ru.dorveto.livewallpapers.util.ValueUtils;

/**
 * Поведение с регионом текстуры "x,y,ширина,высота".
 */
public class RegionBehavior extends Behavior {

    public RegionBehavior(final BehaviorParams behaviorParams, final ParamErrorLog errorLog) {
        setRegion(region(texture(behaviorParams.file), behaviorParams.region));
    }

    /** Регион "x,y,ширина,высота"; без четырёх чисел — вся текстура. */
    static TextureRegion region(final Texture texture, final String bounds) {
        final String[] parts = bounds.split(",");
        // String.split drops trailing empty parts, so "1,2,3," has three parts and selects the
        // whole texture.
        if (parts.length < 4) {
            return new TextureRegion(texture);
        }
        // Numbers that don't parse take the defaults passed in: 0 for x and y, the texture's own
        // size for width and height.
        return new TextureRegion(texture,
                (int) ValueUtils.parseFloat(parts[0], 0f), (int) ValueUtils.parseFloat(parts[1], 0f),
                (int) ValueUtils.parseFloat(parts[2], texture.getWidth()),
                (int) ValueUtils.parseFloat(parts[3], texture.getHeight()));
    }
}
