/*
 * Shows an icon followed by a row of attached stars: level filled stars, then nextLevel minus
 * level empty ones, spaced 24 pixels apart and starting 30 pixels right of the icon.
 */
package com.meltator.engine.graphics.impl;

import com.meltator.engine.Engine;
import com.meltator.engine.graphics.model.impl.SpriteModel;
import com.meltator.engine.graphics.textures.impl.SingleTextureVO;
import com.meltator.engine.util.Vector2d;

public class LevelSprite extends Sprite {

    private String icon;

    public LevelSprite(Vector2d pos, String icon, int level, int nextLevel, Engine engine) {
        super(engine);
        this.icon = icon;
        setModel(new SpriteModel(pos));
        // The model is set before setLevel so that the texture size is stored on this model.
        setLevel(level, nextLevel);
    }

    public void setLevel(int level, int nextLevel) {
        setTextureName(new SingleTextureVO("other/ui", icon));
        SpriteModel model;
        // Old stars are cleared so that a lower level leaves none behind. For example, level 2 of
        // 3 puts star2 at x 30 and 54 and star1 at 78.
        attachedSprites.clear();
        for (int i = 0; i < level; i++) {
            model = new SpriteModel(new Vector2d(i * 24 + 30, 0));
            attachSprite(i, new Sprite(new SingleTextureVO("other/ui", "star2"), model, engine));
        }
        for (int i = 0; i < nextLevel - level; i++) {
            model = new SpriteModel(new Vector2d((i + level) * 24 + 30, 0));
            attachSprite(i + level, new Sprite(new SingleTextureVO("other/ui", "star1"), model, engine));
        }
    }
}
