/*
 * Drives the game from the GL thread. Surface creation initializes the engine, loads the game and
 * sets up flat, blended 2D texturing. A surface change sets an orthographic projection sized to
 * the screen in pixels. Each frame refreshes the scroll offset, runs the timer queue that matches
 * the pause state, loads textures, draws every layer and shows the frame rate.
 */
package com.meltator.engine.graphics.impl;

import android.opengl.GLSurfaceView;

import com.meltator.engine.Engine;
import com.meltator.engine.ui.impl.UserInterface;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Renderer implements GLSurfaceView.Renderer {

	private Engine engine;
	
	public Renderer(Engine engine) {
		this.engine = engine;
	}
	
	@Override
	public void onDrawFrame(GL10 gl) {
		//Getting offset from UI.
		if(engine.getGameController() != null && engine.getGameController().getGameScenario() != null && 
				engine.getGameController().getGameScenario().getUserInterface() != null)
			UserInterface.OFFSET = engine.getGameController().getGameScenario().getUserInterface().getNewOffset();
		
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
		// Timers run before drawing so their effects appear in this frame.
		if (engine.isPause()) {
			engine.getTimerManager().executeSpecial();
		} else {
			engine.getTimerManager().execute(engine.getGameSpeed());
		}
		engine.getTextureManager().loadTextures(gl);
		engine.getLayersManager().draw(gl);
		engine.getTextureManager().showFPS();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		engine.getUiController().setScreenHeight(height);
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // One unit equals one pixel, with the origin at the bottom-left.
        gl.glOrthof(0.0f, width, 0.0f, height, 0.0f, 1.0f);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

		engine.initialize();
		engine.getGameController().load();

        // Really nice perspective calculations.
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT,
                GL10.GL_NICEST);
        
        gl.glShadeModel(GL10.GL_FLAT);

        // With depth testing off, only the draw order decides which sprite covers another.
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glDisable(GL10.GL_DITHER);
        gl.glDisable(GL10.GL_LIGHTING);

        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glTexEnvf(GL10.GL_TEXTURE_ENV,
          GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
	}

}
