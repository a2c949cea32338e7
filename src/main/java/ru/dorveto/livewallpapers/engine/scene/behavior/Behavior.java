/*
 * Base sprite behavior for scene elements: subclasses pick a region through the shared asset cache
 * and setRegion, and the element then drives size, scale, position and alpha through the setters.
 * Each texture or atlas file is loaded once and shared until disposeAll frees them all.
 */
package ru.dorveto.livewallpapers.engine.scene.behavior;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.ObjectMap;

import ru.dorveto.livewallpapers.engine.RenderBatch;
import ru.dorveto.livewallpapers.engine.Viewport;
import ru.dorveto.livewallpapers.entities.State;

/**
 * Поведение элемента: спрайт с изображением, его размер, масштаб (вокруг центра),
 * позиция и прозрачность. Текстуры и атласы загружаются из assets один раз на файл.
 */
public class Behavior {

    /**
     * Keyed by asset path; values are Texture or TextureAtlas objects, so a given file must always
     * be requested through the same loader.
     */
    private static final ObjectMap<String, Disposable> loaded = new ObjectMap<>();

    protected final Sprite sprite = new Sprite();
    /**
     * Region size in pixels from the last setRegion, kept when setSize later changes the drawn
     * size.
     */
    private float sourceWidth;
    private float sourceHeight;

    protected static Texture texture(final String file) {
        if (!loaded.containsKey(file)) {
            loaded.put(file, new Texture(Gdx.files.internal(file)));
        }
        return (Texture) loaded.get(file);
    }

    protected static TextureAtlas atlas(final String file) {
        if (!loaded.containsKey(file)) {
            loaded.put(file, new TextureAtlas(Gdx.files.internal(file)));
        }
        return (TextureAtlas) loaded.get(file);
    }

    /** Освободить все загруженные текстуры и атласы. */
    public static void disposeAll() {
        for (Disposable item : loaded.values()) {
            item.dispose();
        }
        // Clearing lets the next texture or atlas call load the file afresh rather than return a
        // disposed object.
        loaded.clear();
    }

    /** Показать регион в исходном размере. */
    protected void setRegion(final TextureRegion region) {
        sprite.setRegion(region);
        sourceWidth = region.getRegionWidth();
        sourceHeight = region.getRegionHeight();
        // Resetting the size also re-centres the origin, so a new region is never drawn at the
        // previous region's size.
        setSize(sourceWidth, sourceHeight);
    }

    /** Обновление за кадр; true, если есть что выводить. */
    public boolean update(final State state, final Viewport viewport) {
        // Drawable only once a region has set the sprite's texture; subclasses do their per-frame
        // work before calling this.
        return sprite.getTexture() != null;
    }

    public void draw(final RenderBatch batch) {
        batch.draw(sprite);
    }

    public void setSize(final float width, final float height) {
        sprite.setSize(width, height);
        // The origin follows every resize, so scaling pivots around the centre; e.g. a 100×50
        // sprite gets its origin at (50, 25).
        sprite.setOriginCenter();
    }

    public void setScale(final float scale) {
        sprite.setScale(scale);
    }

    public void setPosition(final float x, final float y) {
        sprite.setPosition(x, y);
    }

    public void setAlpha(final float alpha) {
        sprite.setAlpha(alpha);
    }

    public float getSourceWidth() {
        return sourceWidth;
    }

    public float getSourceHeight() {
        return sourceHeight;
    }

    public float getWidth() {
        return sprite.getWidth();
    }

    public float getHeight() {
        return sprite.getHeight();
    }

    public float getScaleX() {
        return sprite.getScaleX();
    }

    public float getScaleY() {
        return sprite.getScaleY();
    }

    public float getX() {
        return sprite.getX();
    }

    public float getY() {
        return sprite.getY();
    }

    public float getAlpha() {
        return sprite.getColor().a;
    }

    /** Масштаб применяется вокруг центра спрайта. */
    public boolean isCenterScaled() {
        return sprite.getOriginX() == sprite.getWidth() / 2 && sprite.getOriginY() == sprite.getHeight() / 2;
    }
}
