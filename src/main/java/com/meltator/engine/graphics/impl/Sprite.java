/*
 * A textured rectangle placed by its model position, optionally attached to a parent sprite whose
 * position it is relative to. Each draw applies the move modifier, computes the screen position,
 * skips off-screen sprites on scrolling layers, applies the animate modifier, and draws the
 * current animation frame centred on the position, then draws the attached children. Textures come
 * from the engine's texture manager through setTextureName. The model must be set before that
 * call, because setTextureName may read and write the model size.
 */
package com.meltator.engine.graphics.impl;

import com.meltator.engine.Engine;
import com.meltator.engine.graphics.model.SpriteModifier;
import com.meltator.engine.graphics.model.impl.SpriteModel;
import com.meltator.engine.graphics.textures.impl.SingleTextureVO;
import com.meltator.engine.graphics.textures.impl.UnitTextures;
import com.meltator.engine.ui.impl.UserInterface;
import com.meltator.engine.util.Vector2d;

import java.util.Comparator;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11Ext;

public class Sprite {

    protected UnitTextures unitTextures;
    /**
     * Children keyed by id; HashMap iteration, not insertion order, decides their draw order.
     */
    protected HashMap<Integer, Sprite> attachedSprites = new HashMap<>();

    protected SingleTextureVO name;
    protected int textureId;

    SpriteModifier moveModifier = null;
    SpriteModifier animateModifier = null;

    private Sprite parent;

    private SpriteModel model = new SpriteModel();
    private Vector2d position = new Vector2d();

    private Layer layer;
    protected String animationName;
    protected int animationLength;

    protected Engine engine;

    /**
     * Half width and half height, recomputed on every draw; an odd width such as 25 halves to 12,
     * so the sprite is drawn 24 wide.
     */
    int sizeX2;
    int sizeY2;

    public Sprite(Engine engine) {
        this.engine = engine;
    }

    public Sprite(SingleTextureVO textureName, SpriteModel model, Engine engine) {
        this.engine = engine;
        if (model != null)
            this.model = model;
        setTextureName(textureName);
    }
    
    public Vector2d getPosition() {
    	return position;
    }
    
    /**
     * Considering upper structure and model of sprite should return sprite final position.
     */
    public void updatePosition() {
    	if (parent != null) {
            // For a child, the position is the parent's position plus its own model position,
            // stored in position.
            parent.getPosition().add(model.getPosition(), position);
        } else {
        	if (layer.isScrollable()) {
                model.getPosition().add(UserInterface.OFFSET, position);
            } else {
                position = model.getPosition();
            }
        }
    }

    public void draw(GL10 gl) {
    	//Sprite position is updated after sprite modifiers are executed.
    	//Checking whether sprite will be drawn is done twice;
    	//For performance improvement and in order not to update sprite position incorrectly.
        if (moveModifier != null) {
            moveModifier.update();
        }
        
        sizeX2 = getSize().x / 2;
        sizeY2 = getSize().y / 2;
        // attachSprite gives attached sprites no layer, so they always take the updatePosition
        // path. Culling example: view width 480, x 500 and half width 16 give 484 > 480, so the
        // sprite and all its children are skipped.
        if (layer != null && layer.isScrollable() && layer != engine.getLayersManager().getBoardLayer()) {
        	model.getPosition().add(UserInterface.OFFSET, position);
            if(position.x - sizeX2> engine.getView().getWidth() ||
            		position.y - sizeY2> engine.getView().getHeight() ||
            		position.x + sizeX2 < 0 ||
            		position.y + sizeY2< 0) {
            	return;//Sprite is off screen, so it is not drawn.
            }
        } else {
        	updatePosition();
        }

        if (animateModifier != null) {
            animateModifier.update();
        }

        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
        ((GL11Ext) gl).glDrawTexfOES(position.x - sizeX2, position.y - sizeY2, 0, sizeX2 * 2, sizeY2 * 2);
        
        if (!attachedSprites.isEmpty()) {
            for (Sprite sprite : attachedSprites.values()) {
                sprite.draw(gl);
            }
        }
    }

    public void setTextureName(SingleTextureVO name) {
        this.name = name;
        unitTextures = engine.getTextureManager().getUnitTextures(name);
        setAnimationName(name.getAnimationName());
        setAnimationNumber(name.getAnimationNumber()); 
    }

    public void setAnimationName(String animationName) {
    	// On later calls the size is always taken from the texture; on the first call only when
    	// the model has no size yet, so a size supplied with the model is kept.
    	if (this.animationName != null || model.getSize() == null)
    		model.setSize(unitTextures.getSize(animationName));
        this.animationName = animationName;
        this.animationLength = unitTextures.getLength(animationName);
        this.textureId = unitTextures.getOpenglId(animationName, 0);
    }

    public void setAnimationNumber(int animationNr) {
        // Out-of-range frames wrap to 0, e.g. frame 4 of a 4-frame animation becomes frame 0.
        if(animationNr >= animationLength)
            animationNr = 0;
        this.textureId = unitTextures.getOpenglId(animationName, animationNr);
    }

    public void setModel(SpriteModel model) {
        this.model = model;
    }

    public void setMoveModifier(SpriteModifier modifier) {
        this.moveModifier = modifier;
    }

    public void setAnimateModifier(SpriteModifier modifier) {
        this.animateModifier = modifier;
    }

    public SpriteModel getModel() {
        return model;
    }

    public void attachSprite(int id, Sprite sprite) {
        // Attaching sets the parent but not the layer; getLayer walks up to the parent instead.
        sprite.parent = this;
        attachedSprites.put(id, sprite);
    }

    public void dettachSprite(int id) {
        attachedSprites.remove(id);
    }

    public Sprite getAttachedSprite(int id) {
        return attachedSprites.get(id);
    }

    public void removeAttachedSprites() {
        attachedSprites.clear();
    }

    public Vector2d getSize() {
        return model.getSize();
    }

    public int getAnimationLength() {
        return animationLength;
    }

    public String getAnimationName() {
        return animationName;
    }

    public void removeAnimateModifier() {
        animateModifier = null;
    }

    public void removeMoveModifier() {
        moveModifier = null;
    }

    public void setLayer(Layer layer) {
        this.layer = layer;
    }

    public Layer getLayer() {
        if (layer == null && parent != null)
            return parent.getLayer();
        else
            return layer;
    }

    public Engine getEngine() {
        return engine;
    }

    @Override
    public String toString() {
        return String.valueOf(name);
    }

    public static class SpriteDepthComparator implements Comparator<Sprite> {

        @Override
        public int compare(Sprite first, Sprite second) {
            // Larger y sorts first, so sprites lower on screen (the origin is bottom-left) are
            // drawn later, on top.
            return second.getModel().getPosition().y - first.getModel().getPosition().y;
        }

    }
    
}
