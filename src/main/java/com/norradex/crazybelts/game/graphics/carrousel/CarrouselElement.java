/*
 * Represents one item of a HorizontalCarrousel: a main sprite, plus optional extra sprites and
 * text lines placed relative to it. It derives two scales from the carrousel height: maxScale for
 * the centered selected slot and minScale, tinted by a back color, for the side slots. Placement
 * is either instant through the locateAs methods or animated over 0.2 s through the interpolateTo
 * methods followed by update calls. update notifies the carrousel through elementLocated on every
 * frame it is not animating and on the frame an animation ends. Extras are positioned at draw time
 * from the sprite's current bounds, so they follow the animation.
 */
package com.norradex.crazybelts.game.graphics.carrousel;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.norradex.crazybelts.game.graphics.SpritePlus;
import com.norradex.support.MiscUtils;

public class CarrouselElement
{
	private final HorizontalCarrousel carrousel;
	
	public SpritePlus sprite;
	public float maxScale;
	public float minScale;

	private SpritePlus[] extraElement;
	private Vector2[] extraElementsPos;
	private Vector2[] extraElementsInitialScale;
	
	private float originalScale;
	private float originalSelectedPercentage;
	private float originalRestPercentage;
	/**
	 * The sprite's starting position multiplied by its starting scale. For position (10,4) at
	 * scale 2 it holds (20,8), and reset divides by 2 to get (10,4) back.
	 */
	private Vector2 originalOffset;
	private Vector2 originalCarrouselSize;
	
	private Vector2 initialPos;
	private Vector2 nextPos;
	/**
	 * Length of every move animation, in seconds.
	 */
	private final float interpolationLimit = 0.2f;
	private float initialScale;
	private float nextScale;
	private float totalTime = 0.0f;
	private Color originalColor;
	private Color initialColor;
	private Color nextColor;
	private boolean interpolate;
	
	/**
	 * These five arrays are read in parallel, so that index i in each of them describes one text
	 * line.
	 */
	private Array<BitmapFont> font = new Array<BitmapFont>();
	private Array<String> text = new Array<String>();
	private Array<Color> textInitialColor = new Array<Color>();
	private Array<Vector2> textPercentagePosition = new Array<Vector2>();
	private Array<Float> textInitialScale = new Array<Float>();
	
	private Color textCurrentColor = new Color();
	private Vector2 textCurrentPosition = new Vector2();
	private float textCurrentScale;
	
	public CarrouselElement(HorizontalCarrousel carrousel, SpritePlus sprite, Vector2 carrouselSize, float selectedPercentage, float restPercentage, SpritePlus[] extraElement)
	{
		this.carrousel = carrousel;
		this.sprite = sprite;
		sprite.setOrigin(0, 0);
		originalScale = sprite.getScaleX();
		originalOffset = new Vector2(sprite.getPos().scl(originalScale));
		originalColor = new Color(sprite.getColor());
		originalCarrouselSize = new Vector2(carrouselSize);
		originalRestPercentage = restPercentage;
		originalSelectedPercentage = selectedPercentage;
			
		// Must run before the layout and interpolation methods, because they read maxScale and
		// minScale.
		setScales(carrouselSize, selectedPercentage, restPercentage);
		
		addExtraElements(extraElement);
	}
	
	public void reset()
	{
		sprite.setScale(originalScale);
		sprite.setPos(originalOffset.cpy().scl(1 / originalScale));
		
		setScales(originalCarrouselSize, originalSelectedPercentage, originalRestPercentage);
	}
	
	/**
	 * The scales are not recomputed here, so they stay based on the previous sprite until
	 * setScales or reset runs.
	 */
	public void setSprite(SpritePlus sprite)
	{
		this.sprite = sprite;
		originalScale = sprite.getScaleX();
		originalOffset = new Vector2(sprite.getPos().scl(originalScale));
		originalColor.set(sprite.getColor());
		sprite.setOrigin(0, 0);
	}
	
	public void addExtraElements(SpritePlus[] extraElement)
	{
		this.extraElement = extraElement;
		
		if (this.extraElement != null)
		{
			extraElementsPos = new Vector2[this.extraElement.length];
			extraElementsInitialScale = new Vector2[this.extraElement.length];
			
			for (int i = 0; i < this.extraElement.length; i++)
			{
				this.extraElement[i].setOrigin(0, 0);
				// The stored X and Y are later used as fractions of the main sprite's bounds, not
				// as absolute coordinates. X = 0.5 puts the extra's left edge at the sprite's
				// horizontal middle.
				extraElementsPos[i] = new Vector2(this.extraElement[i].getX(), this.extraElement[i].getY());
				extraElementsInitialScale[i] = new Vector2(this.extraElement[i].getScale());
			}
		}
	}
	
	public boolean hasExtraElements()
	{
		if (extraElement != null) return true;
		else return false;
	}
	
	public void clearExtraElements()
	{
		extraElement = null;
		extraElementsPos = null;
		extraElementsInitialScale = null;
	}
	
	public void addExtraText(BitmapFont font, String text, Vector2 textPercentagePosition, Color textInitialColor, float textInitialScale)
	{
		this.font.add(font);
		setExtraText(text);
		this.textPercentagePosition.add(textPercentagePosition);
		this.textInitialColor.add(textInitialColor);
		this.textInitialScale.add(textInitialScale);
	}
	
	/**
	 * Appends a new entry rather than replacing one, so calling it outside addExtraText misaligns
	 * the parallel text arrays.
	 */
	public void setExtraText(String text)
	{
		this.text.add(new String(text));
	}
	
	public void clearExtraTexts()
	{
		font.clear();
		text.clear();
		textPercentagePosition.clear();
		textInitialColor.clear();
		textInitialScale.clear();
	}
	
	public void update(float delta)
	{
		if (interpolate)
		{
			totalTime += delta;
			
			// This fraction is not clamped, and the values snap to the exact targets once the time
			// passes the limit.
			float currentAlpha = totalTime / interpolationLimit;
			
			sprite.setScale(MiscUtils.lerp(initialScale, nextScale, currentAlpha));
			
			Vector2 auxPos = new Vector2(initialPos);
			sprite.setPos(auxPos.lerp(nextPos, currentAlpha));
			
			Color auxColor = new Color (initialColor);
			sprite.setColor(auxColor.lerp(nextColor, currentAlpha));
					
			if (totalTime > interpolationLimit)
			{
				interpolate = false;
				sprite.setScale(nextScale);
				sprite.setPos(nextPos);
				sprite.setColor(nextColor);
				// Tells the carrousel that this element has reached its slot, on the frame the
				// animation finishes.
				carrousel.elementLocated();
			}
		}
		else
		{
			// While idle, the element reports itself as located on every update.
			carrousel.elementLocated();
		}
	}
	
	public void setScales(Vector2 carrouselSize, float selectedPercentage, float restPercentage)
	{
		// Scales the sprite so that its height becomes selectedPercentage of the carrousel height.
		// With a height of 300, a percentage of 0.5, an original scale of 1 and a sprite height of
		// 100, this gives 1.5, and a restPercentage of 0.6 then gives a minScale of 0.9.
		maxScale = carrouselSize.y * selectedPercentage * originalScale / sprite.getHeight();
		minScale = maxScale * restPercentage;
	}
	
	public void locateAsSelected(Vector2 carrouselPos, Vector2 carrouselSize, float arrowHeight)
	{
		sprite.setScale(maxScale);
		// Centers the scaled bounds horizontally in the carrousel and adds the sprite's original
		// offset.
		sprite.setX(carrouselPos.x + carrouselSize.x * .5f - sprite.sprite.getBoundingRectangle().width  * .5f + originalOffset.x);
		sprite.setY(carrouselPos.y + arrowHeight + originalOffset.y);
		sprite.setColor(originalColor);
	}
	
	public void locateAsLeft(float lastElementX, float elementsSpacing, float centerY, Color backColor)
	{
		locateAsBack(centerY, backColor);
		// Puts the right edge elementsSpacing left of the neighbor. With lastElementX 100, spacing
		// 10 and a width of 40, x is 50.
		sprite.setX(lastElementX - elementsSpacing - sprite.sprite.getBoundingRectangle().width);
	}
	
	public void locateAsRight(float lastElementX, float elementsSpacing, float centerY, Color backColor)
	{
		locateAsBack(centerY, backColor);
		sprite.setX(lastElementX + elementsSpacing);
	}
	
	private void locateAsBack(float centerY, Color backColor)
	{
		sprite.setScale(minScale);
		sprite.setY(centerY - sprite.sprite.getBoundingRectangle().getHeight() * .5f);
		// The back tint multiplies the original color, so a white original takes the back color
		// exactly.
		sprite.setColor(originalColor.cpy().mul(backColor));
	}
	
	/**
	 * Captures the sprite's current scale, position and color as the start of a new animation and
	 * restarts its timer.
	 */
	private void resetInterpolationValues()
	{
		interpolate = true;
		totalTime = 0.0f;
		initialPos = sprite.getPos();
		initialScale = sprite.getScaleX();
		initialColor = new Color (sprite.getColor());
	}
	
	public void interpolateToSelected(Vector2 carrouselPos, Vector2 carrouselSize, float arrowHeight)
	{
		resetInterpolationValues();
		nextScale = maxScale;
		nextPos = new Vector2(carrouselPos.x + carrouselSize.x * .5f - sprite.getWidth() * maxScale * .5f + originalOffset.x, carrouselPos.y + arrowHeight + originalOffset.y);
		nextColor = new Color(originalColor);
	}
	
	public void interpolateToLeft(float lastElementX, float elementsSpacing, float centerY, Color backColor)
	{
		interpolateToBack(centerY, backColor);
		// interpolateToBack runs first because it creates nextPos, and only its x is overwritten
		// here.
		nextPos.x = lastElementX - elementsSpacing - sprite.getWidth() * minScale;
	}
	
	public void interpolateToRight(float lastElementX, float elementsSpacing, float centerY, Color backColor)
	{
		interpolateToBack(centerY, backColor);
		nextPos.x = lastElementX + elementsSpacing;
	}
	
	private void interpolateToBack(float centerY, Color backColor)
	{
		resetInterpolationValues();
		nextScale = minScale;
		nextPos = new Vector2(0.0f, centerY - sprite.getHeight() * minScale * .5f);
		nextColor = new Color(originalColor.cpy().mul(backColor));
	}
	
	/**
	 * While animating this returns the target rather than the current position, so that neighbors
	 * are placed relative to where this element will end up.
	 */
	public float getSelectedX()
	{
		return interpolate ? nextPos.x : sprite.getX();
	}
	
	public float getSelectedY()
	{
		return interpolate ? nextPos.y : sprite.getY();
	}
	
	public float getSelectedWidth()
	{
		return sprite.getWidth() * maxScale;
	}
	
	public float getSelectedHeight()
	{
		return sprite.getHeight() * maxScale;
	}
	
	public float getLeftLastX()
	{
		return interpolate ? nextPos.x : sprite.getX();
	}
	
	/**
	 * Right edge of the element at side scale, which is used as the anchor for the next element to
	 * the right.
	 */
	public float getRightLastX()
	{
		float aux = interpolate ? nextPos.x : sprite.getX();
		return aux + sprite.getWidth() * minScale;
	}
	
	public void draw(SpriteBatch batch, boolean isSelected, Color backColor)
	{
		sprite.draw(batch);
		// Text is drawn before the extra sprites, so the sprites cover the text where they
		// overlap.
		drawExtraElements(batch, isSelected, backColor);
	}
	
	private void drawExtraElements(SpriteBatch batch, boolean isSelected, Color backColor)
	{
		for (int i = 0; i < font.size; i++)
		{
			if (font.get(i) != null && text.get(i) != null)
			{
				locateExtraText(i, isSelected, backColor);
				// The font's color and scale are saved and restored, so that after this call the
				// font keeps the values it had before.
				Color lastColor = new Color(font.get(i).getColor());
				float lastScale = font.get(i).getScaleX();
				font.get(i).setColor(textCurrentColor);
				font.get(i).setScale(textCurrentScale);
				font.get(i).draw(batch, text.get(i), textCurrentPosition.x, textCurrentPosition.y);
				font.get(i).setColor(lastColor);
				font.get(i).setScale(lastScale);
			}
		}
		
		if (extraElement != null)
		{
			for (int i = 0; i < extraElement.length; i++)
			{
				locateExtraElements(i, isSelected, backColor);
				extraElement[i].draw(batch);
			}
		}
	}
	
	private void locateExtraElements(int i, boolean isSelected, Color backColor)
	{
		if (isSelected)
		{
			// Selected extras use maxScale and the others use minScale, each multiplied by the
			// extra's own starting scale.
			extraElement[i].setScale(extraElementsInitialScale[i].x * maxScale, extraElementsInitialScale[i].y * maxScale);
			extraElement[i].setColor(1.0f);
		}
		else
		{
			extraElement[i].setScale(extraElementsInitialScale[i].x * minScale, extraElementsInitialScale[i].y * minScale);
			extraElement[i].setColor(backColor);
		}
		
		extraElement[i].setX(sprite.getX() + extraElementsPos[i].x * sprite.sprite.getBoundingRectangle().width);
		extraElement[i].setY(sprite.getY() + extraElementsPos[i].y * sprite.sprite.getBoundingRectangle().height);
	}
	
	private void locateExtraText(int i, boolean isSelected, Color backColor)
	{
		if (font.get(i) != null)
		{
			if (isSelected)
			{
				textCurrentScale = textInitialScale.get(i) * maxScale;
				textCurrentColor.set(textInitialColor.get(i));
			}
			else
			{
				textCurrentScale = textInitialScale.get(i) * minScale;
				textCurrentColor.set(textInitialColor.get(i).cpy().mul(new Color(backColor)));
			}
			
			// Uses fractions of the sprite bounds. For a sprite at (50,20) with 200x100 bounds and
			// a percentage of (0.5,0.8), the text goes to (150,100).
			textCurrentPosition.set(sprite.getX() + sprite.sprite.getBoundingRectangle().width * textPercentagePosition.get(i).x,
					sprite.getY() + sprite.sprite.getBoundingRectangle().height * textPercentagePosition.get(i).y);
		}
	}
}
