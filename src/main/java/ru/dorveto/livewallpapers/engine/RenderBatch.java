package ru.dorveto.livewallpapers.engine;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

/**
 * Батч вывода элементов: SpriteBatch и шейдер для элементов, у которых он задан.
 */
public class RenderBatch {

    private final SpriteBatch batch;
    private final ShaderProgram shader;

    public RenderBatch(final SpriteBatch batch, final ShaderProgram shader) {
        this.batch = batch;
        this.shader = shader;
    }

    public void begin() {
        batch.begin();
    }

    public void end() {
        batch.end();
    }

    public void draw(final Sprite sprite) {
        sprite.draw(batch);
    }

    /** Выводить следующие элементы с шейдером сцены. */
    public void enableShader() {
        if (batch.getShader() != shader) {
            batch.setShader(shader);
        }
    }

    /** Выводить следующие элементы шейдером SpriteBatch по умолчанию. */
    public void disableShader() {
        if (batch.getShader() == shader) {
            batch.setShader(null);
        }
    }

    public void dispose() {
        batch.dispose();
        shader.dispose();
    }
}
