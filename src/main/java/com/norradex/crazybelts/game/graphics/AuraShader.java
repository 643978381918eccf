/*
 * Draws sprites as a flat single-color silhouette whose opacity pulses over time, and tracks a
 * matching scale a caller can read to enlarge the sprite. update advances the pulse, begin
 * installs the shader on a SpriteBatch and uploads the current color and alpha, and end restores
 * the batch's default shader.
 */
package com.norradex.crazybelts.game.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;

public class AuraShader {
    
	private float auraTime = 0;
	public float auraMinScale = 1.15f;
	public float auraVelocity = 14;
	public float auraScale = auraMinScale;
	public float auraAmplitude = 0.2f;
	public float auraAlpha = 0;
	private Color auraColor;
	private final boolean continuousAura; 
	private final ShaderProgram shader;
	
	private final String vertexShader =  "attribute vec4 a_position;    \n" + 
			"attribute vec4 a_color;\n" +
			"attribute vec2 a_texCoord0;\n" + 
			"uniform mat4 u_worldView;\n" +
			"varying vec4 v_color;" +
			"varying vec2 v_texCoords;" +
			"void main()                  \n" + 
			"{                            \n" + 
			"   v_color = vec4(1, 1, 1, 1); \n" + 
			"   v_texCoords = a_texCoord0; \n" + 
			"   gl_Position =  u_worldView * a_position;  \n" + 
			"}                            \n" ;
	
	private final String fragmentShader = "#ifdef GL_ES\n" +
			"precision mediump float;\n" +
			"#endif\n" +
			"varying vec4 v_color;\n" +
			"varying vec2 v_texCoords;\n" +
			"uniform sampler2D u_texture;\n" +
			"uniform vec4 auraColor;\n" +
			"void main()                                  \n" + 
			"{                                            \n" +
			"\t vec4 color = texture2D(u_texture, v_texCoords);\n" +  
			"  gl_FragColor = (color.a > 0.0) ? auraColor : color;\n" + 
			"}";

    public AuraShader(Color auraColor, boolean continuousAura) {
		this.continuousAura = continuousAura;
		this.auraColor = new Color(auraColor);
		// Turned off so setting a uniform the shader lacks does not throw; this static flag
		// affects every ShaderProgram created afterwards.
		ShaderProgram.pedantic = false;
		shader = new ShaderProgram(vertexShader,fragmentShader);
    }
    
    
    public void reboot()
    {
    	auraTime = 0;
    	auraScale = auraMinScale;
    	auraAlpha = 0;
    }
    
    public float getAuraScale()
    {
    	return auraScale;
    }
      
    public int update(float delta) {
    	
    	auraTime+=delta*auraVelocity;
    	// Scale oscillates between auraMinScale and auraMinScale + auraAmplitude, and alpha is the
    	// same wave normalized to 0..1; with the defaults, auraTime π/2 gives scale 1.35 and alpha
    	// 1, and 3π/2 gives 1.15 and 0.
    	auraScale = ((MathUtils.sin(auraTime)+1)*0.5f)*auraAmplitude+auraMinScale;
    	auraAlpha = (auraScale-auraMinScale)/auraAmplitude;
    	
		// In one-shot mode the pulse ends at the trough, about 0.34 s of delta at velocity 14,
		// after which state is reset and 1 is returned instead of 0.
		if(!continuousAura && auraTime >= 3*MathUtils.PI/2.0f)
		{
			reboot();
			return 1;
		}
		else
			return 0;
    }
    
    public void begin(SpriteBatch batch)
    {
		batch.setShader(shader);
		batch.begin();
		// Uniforms are set after batch.begin, which binds the shader; the matrix is passed by hand
		// because this vertex shader reads u_worldView.
		shader.setUniformMatrix("u_worldView", batch.getProjectionMatrix()); 
		shader.setUniformf("auraColor", new Color(auraColor.r, auraColor.g, auraColor.b, auraAlpha));
			
	}
    
    public void end(SpriteBatch batch)
    {
		batch.end();
		batch.setShader(null);
				
	}
	
	public void dispose() {
		shader.dispose();
	}
}
