/*
 * Builds a looping animated sprite: frames are the atlas regions sharing one name, or equal-width
 * columns cut from a texture region. The constructor shows the first frame at its source size;
 * each update advances the clock, picks the key frame, then defers to the base update.
 */
package ru.dorveto.livewallpapers.engine.scene.behavior;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

import ru.dorveto.livewallpapers.engine.ParamErrorLog;
import ru.dorveto.livewallpapers.engine.Viewport;
import ru.dorveto.livewallpapers.entities.State;

/**
 * Анимированное поведение: кадры — регионы атласа с одним именем или равные по ширине
 * части текстуры (её региона), сменяются с заданной частотой по кругу.
 */
public class AnimationBehavior extends Behavior {

    private final Animation<TextureRegion> animation;
    private float time;

    public AnimationBehavior(final BehaviorParams behaviorParams, final ParamErrorLog errorLog) {
        Array<TextureRegion> frames = new Array<>();
        if (behaviorParams.isAtlas()) {
            for (TextureAtlas.AtlasRegion region : atlas(behaviorParams.file).findRegions(behaviorParams.region)) {
                frames.add(region);
            }
        } else {
            final TextureRegion strip = RegionBehavior.region(texture(behaviorParams.file), behaviorParams.region);
            // Integer division gives each frame's width, e.g. a 300-px strip with 3 frames yields
            // three 100-px frames; split returns rows, and [0] is the only row.
            frames.addAll(strip.split(strip.getRegionWidth() / behaviorParams.frames, strip.getRegionHeight())[0]);
        }
        if (frames.size == 0) {
            errorLog.reportError(behaviorParams.params, 15, "Нет кадров в " + behaviorParams.file);
            frames.add(new TextureRegion(texture(behaviorParams.file)));
        }
        // Each frame lasts 1/fps seconds; with 4 fps and 3 frames, time 1.1 s gives frame 4 mod 3
        // = 1, the second one.
        animation = new Animation<>(1f / behaviorParams.fps, frames, Animation.PlayMode.LOOP);
        setRegion(frames.first());
    }

    @Override
    public boolean update(final State state, final Viewport viewport) {
        time += Gdx.graphics.getDeltaTime();
        sprite.setRegion(animation.getKeyFrame(time));
        return super.update(state, viewport);
    }
}
