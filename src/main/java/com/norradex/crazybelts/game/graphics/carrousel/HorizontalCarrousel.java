package com.norradex.crazybelts.game.graphics.carrousel;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.norradex.crazybelts.game.graphics.PressedCarrouselCallback;
import com.norradex.crazybelts.game.graphics.SpritePlus;
import com.norradex.crazybelts.game.graphics.SpritePlusButton;
import com.norradex.crazybelts.game.graphics.SpritePlusButtonAction;
import com.norradex.support.ButtonCommonCallback;

/**
 * Horizontal carousel of sprite elements: the selected one sits in the middle at full scale and
 * the others line up to its left and right. Sizes and positions are derived from screen-size
 * fractions and drawn through its own camera, so coordinates are pixels from the bottom-left.
 */
public class HorizontalCarrousel
{
	//elements variables
	private final Array<CarrouselElement> elements;//all current elements
	private int firstElement;//index of the first element drew
	private int lastElement;//index of the last element drew
	private int selectedElement;//index of the element currently selected
	
	//arrow variables
	private final SpritePlusButton leftArrow;
	private final SpritePlusButton rightArrow;
	private boolean showArrows;//if the arrows need to be showed
	
	//location & size of the carrousel
	private boolean locateElements = true;//if the elements need to be located
	private boolean leftPressed, rightPressed, enterPressed;
	/**
	 * Pixel values derived from the percentages, e.g. sizePercentage (0.5, 0.3) on an 800x480
	 * screen gives size (400, 144).
	 */
	private Vector2 size, pos;//carrousel size (w,h) and position(x,y)
	private Vector2 sizePercentage, posPercentage;//carrousel percentages size and position
	private final float elementsSpacing;//space between elements
	/**
	 * Arrows are scaled to this fraction of the carousel height, e.g. a height of 144 gives arrows
	 * 21.6 tall.
	 */
	private final float arrowPercentage = 0.15f;//1 = arrows take the entire height
	private Color backColor = new Color(0.6f, 0.6f, 0.6f, 1);//background color
	private float selectedPercentage = 0.9f;//percentage that the selected element takes from the carrousel size
	private float restPercentage = 0.6f;//percentage that the rest of the elements take from the carrousel size
	private final Camera camera;
	private ButtonCommonCallback buttonCallback;
	private final PressedCarrouselCallback pressedCallback;
	private boolean visible = true;
	private boolean interpolation;
	
	//touch variables
	private final int dragDeadZone = 5;//space that need to be dragged to execute a swipe action
	private boolean currentTouchXSet;
	private boolean elementTouched;
	private boolean elementMoving;
	private float currentTouchX;
	private float totalDragTime;
	private float totalTouchedTime;
	/**
	 * At zero, any drag time above zero passes, so only the dead zone and elementMoving limit
	 * swipes.
	 */
	private final float timeElementsInterval = 0;//seconds until next element interval to next element when moving
	private final float timeTouchedLimit = .14f;//max touch duration (seconds) that counts as a tap
	public boolean keysActive = true;
	
	//////////////////////////////////////////////////
	
	public HorizontalCarrousel(final TextureAtlas common, Vector2 posPercentage, Vector2 sizePercentage, int screenWidth, int screenHeight, boolean showArrows, float elementsSpacing, PressedCarrouselCallback pressedCallback, ButtonCommonCallback buttonCallback)
	{
		this.pressedCallback = pressedCallback;
		this.buttonCallback = buttonCallback;
		this.sizePercentage = sizePercentage;
		size = new Vector2(sizePercentage.x*screenWidth, sizePercentage.y*screenHeight);
		this.posPercentage = posPercentage;
		pos = new Vector2(posPercentage.x*screenWidth, posPercentage.y*screenHeight);
		this.showArrows = showArrows;
		this.elementsSpacing = elementsSpacing;
		elements = new Array<CarrouselElement>();
		
		//initialize arrows
		rightArrow = new SpritePlusButton(common, "menu_arrow", "menu_arrow_pressed", null, null, false, new SpritePlusButtonAction(){
			public void action()
			{
				// No bounds check here; update() clamps selectedElement through avoidOutOfBounds
				// before elements are located.
				selectedElement++;
				locateElements = true;
				if(HorizontalCarrousel.this.buttonCallback != null)
				{
					HorizontalCarrousel.this.buttonCallback.action();
				}
			}
		});
		rightArrow.setOrigin(0, 0);
		// Origin (0,0) makes the scale grow from the bottom-left corner, so setPos still places
		// that corner.
		rightArrow.setScale(size.y*arrowPercentage/rightArrow.getHeight());
		// Uses the scaled bounding width, so this must follow setScale to keep the arrow flush
		// with the right edge.
		rightArrow.setPos(pos.x + size.x - rightArrow.sprite.getBoundingRectangle().width, pos.y);
		leftArrow = new SpritePlusButton(common, "menu_arrow", "menu_arrow_pressed", null, null, false, new SpritePlusButtonAction(){
			public void action()
			{
				selectedElement--;
				locateElements = true;
				if(HorizontalCarrousel.this.buttonCallback != null)
				{
					HorizontalCarrousel.this.buttonCallback.action();
				}
			}
		});
		leftArrow.setOrigin(0, 0);
		leftArrow.setScale(size.y*arrowPercentage/leftArrow.getHeight());
		// The same texture is mirrored so the left arrow points the other way.
		leftArrow.flipX();
		leftArrow.setPos(pos.x, pos.y);
		
		//create camera
		camera = new OrthographicCamera(screenWidth, screenHeight);
		// Centering the camera on half the viewport makes world coordinates equal screen pixels.
		camera.position.set(camera.viewportWidth*0.5f, camera.viewportHeight*0.5f, 0f);
		camera.update();
	}
	public void forceLocateElements()
	{
		locateElements = true;
	}
	public void elementLocated()
	{
		elementMoving = false;
	}
	/**Reset the position and scale of the elements*/
	public void resetElements()
	{
		for(CarrouselElement element:elements)
		{
			element.reset();
		}
		locateElements = true;
	}
	/**Deletes all elements from the carrousel*/
	public void clearCarrousel()
	{
		elements.clear();
	}
	public CarrouselElement getLastElement()
	{
		// Throws when the carrousel is empty.
		return elements.get(elements.size-1);
	}
	public void turnArrowsVisible()
	{
		showArrows = !showArrows;
	}
	public Vector2 getPos()
	{
		return pos;
	}
	public void setBackColor(Color backColor)
	{
		// Copies the components into the existing Color; getBackColor returns that same live
		// object.
		this.backColor.set(backColor);
		// Locates at once, so selectedElement must index an existing element here.
		locateSelectedElement();
		locateLeftElements();
		locateRightElements();
	}
	public Color getBackColor()
	{
		return backColor;
	}
	public Camera getCamera()
	{
		return camera;
	}
	public CarrouselElement getElement(int index)
	{
		return elements.get(index);
	}
	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}
	public boolean isVisible()
	{
		return visible;
	}
	public void turnVisible()
	{
		if((visible = !visible) == true)
		{
			resetElements();
			// An ENTER that opened this carrousel must be released before it presses an element.
			enterPressed = true;
		}
	}
	/**Sets the percentage that the selected element takes (0-1)*/
	public void setSelectedPercentage(float selectedPercentage)
	{
		this.selectedPercentage = selectedPercentage;
		setElementsScales();
	}
	public float getSelectedElementPercentage()
	{
		return selectedPercentage;
	}
	/**Sets the percentage that the rest of the elements take (0-1)*/
	public void setRestPercentage(float restPercentage)
	{
		this.restPercentage = restPercentage;
		setElementsScales();
	}
	public float getRestElementPercentage()
	{
		return restPercentage;
	}
	private void setElementsScales()
	{
		// The flag is raised only inside the loop, so it stays unchanged when there are no
		// elements.
		for(int i=0; i<elements.size; i++)
		{
			elements.get(i).setScales(size, selectedPercentage, restPercentage);
			locateElements = true;
		}
	}
	public void setInterpolation(boolean interpolation)
	{
		this.interpolation = interpolation;
	}
	public boolean getInterpolation()
	{
		return interpolation;
	}
	
	/////////////ELEMENT MANAGEMENT/////////////
	//takes a sprite and its extra sprites and adds them to the carrousel as one element
	public int addElement(SpritePlus element, SpritePlus[] extraElement)
	{
		elements.add(new CarrouselElement(this, element, size, selectedPercentage, restPercentage, extraElement));
		// The returned index shifts for later elements after removeElement.
		return elements.size-1;
	}
	public void removeElement(int index)
	{
		// selectedElement is not adjusted here; the next update clamps it and locates the
		// elements again, so the drawn range stays inside the array.
		elements.removeIndex(index);
		locateElements = true;
	}
	
	/////////////RESIZE AND REPOSITION OF THE CARROUSEL/////////////
	public void setSize(Vector2 sizePercentage)
	{
		this.sizePercentage = sizePercentage;
		// Reads the camera viewport, so resize must update the viewport before calling this.
		size = new Vector2(sizePercentage.x*camera.viewportWidth, sizePercentage.y*camera.viewportHeight);
		setElementsScales();
		rightArrow.setScale(size.y*arrowPercentage/rightArrow.getHeight());
		rightArrow.setPos(pos.x + size.x - rightArrow.sprite.getBoundingRectangle().width, pos.y);
		leftArrow.setScale(size.y*arrowPercentage/leftArrow.getHeight());
		leftArrow.setPos(pos.x, pos.y);
	}
	public void setPos(Vector2 posPercentage)
	{
		this.posPercentage = posPercentage;
		pos = new Vector2(posPercentage.x*camera.viewportWidth, posPercentage.y*camera.viewportHeight);
		locateElements = true;
	}
	public void setSelectedElement(int selectedElement)
	{
		// Not clamped here; update() brings it back into range.
		this.selectedElement = selectedElement;
	}
	
	/////////////UPDATE FUNCTION/////////////
	public void update(float delta, Vector2 click)
	{
		if(visible)
		{
			//control arrows and touch movements
			if(showArrows)
			{
				controlArrows(click);
			}
			else
			{
				if(Gdx.input.isTouched())
				{
					// Records the touch start once per touch; the drag is measured from it, not
					// from the last frame.
					if(!currentTouchXSet)
					{
						currentTouchXSet = true;
						currentTouchX = Gdx.input.getX();
					}
					totalDragTime+= delta;
					float difference =  Gdx.input.getX()-currentTouchX;
					// One step per drag: elementMoving blocks more steps until release or
					// elementLocated(). Dragging right (positive difference) selects the previous
					// element.
					if(!elementMoving && totalDragTime > timeElementsInterval && Math.abs(difference) > dragDeadZone)
					{
						if(difference > 0)selectedElement--;
						else selectedElement++;
						locateElements = true;
						elementMoving = true;
						totalDragTime = 0;
					}
				}
				else
				{
					currentTouchXSet = false;
					totalDragTime = 0;
				}
			}
			
			// Must run before locating, since arrows, keys and swipes can move the index past
			// either end. With no elements it becomes -1, which is why locating also checks size.
			avoidOutOfBounds();
			
			if(locateElements&&elements.size > 0)
			{
				locateSelectedElement();
				locateLeftElements();
				locateRightElements();
				locateElements = false;
			}
			
			for(int i=0; i<elements.size; i++) elements.get(i).update(delta);
			
			//check if an element has been touched
			if(Gdx.input.isTouched()) 
			{
				totalTouchedTime+=delta;
			}
			else
			{
				// A tap is a release after a touch shorter than 0.14 s that did not trigger a
				// swipe step.
				elementTouched = (totalTouchedTime > 0) & (totalTouchedTime < timeTouchedLimit) & !elementMoving;
				totalTouchedTime = 0;
				// Cleared only after the tap check, so a quick swipe is not also taken as a tap.
				elementMoving = false;
			}
			//if an element has being touched or pressed, send to the action method
			if(pressedCallback != null && elements.size > 0)
			{
				// With arrows, a fresh touch on the selected sprite counts; without them, only a
				// completed tap.
				if(((showArrows && Gdx.input.justTouched()) || (!showArrows && elementTouched)) && getSelectedElement().sprite.getCollision(click))
				{
					pressedCallback.pressed(selectedElement);
					enterPressed = true;
				}
				else if(Gdx.input.isKeyPressed(Keys.ENTER) && !enterPressed)
				{
					pressedCallback.pressed(selectedElement);
					enterPressed = true;
				}
			}
			if(!Gdx.input.isKeyPressed(Keys.ENTER))
			{
				enterPressed = false;
			}
		}
	}

	private void avoidOutOfBounds()
	{
		if(selectedElement > elements.size-1)
		{
			selectedElement = elements.size-1;
		}
		else if(selectedElement < 0)
		{
			selectedElement = 0;
		}
	}
	
	private void locateSelectedElement()
	{
		if(interpolation)
		{
			getSelectedElement().interpolateToSelected(pos, size, leftArrow.sprite.getBoundingRectangle().height);
		}
		else
		{
			getSelectedElement().locateAsSelected(pos, size, leftArrow.sprite.getBoundingRectangle().height);
		}
	}
	private void locateLeftElements()
	{
		if(selectedElement > 0)
		{
			// Left elements are laid out right to left from the selected one's left edge, each
			// returning the anchor for the next, vertically centered on the selected element.
			float lastX = getSelectedElement().getSelectedX();
			if(interpolation)
			{
				for(int i=selectedElement-1; i>-1; i--)
				{
					elements.get(i).interpolateToLeft(lastX, elementsSpacing, getSelectedElement().getSelectedY() + getSelectedElement().getSelectedHeight()*0.5f, backColor);
					lastX = elements.get(i).getLeftLastX();
				}
				// Interpolation places every element, so the draw range starts at 0.
				firstElement = 0;
			}
			else
			{
				for(int i=selectedElement-1; i>-1; i--)
				{
					// Stops at the first element that would lie wholly left of the carrousel;
					// firstElement marks the last one placed.
					if(lastX+elements.get(i).sprite.getWidth()*elements.get(i).minScale < pos.x) break;
					elements.get(i).locateAsLeft(lastX, elementsSpacing, getSelectedElement().getSelectedY() + getSelectedElement().getSelectedHeight()*0.5f, backColor);
					lastX = elements.get(i).getLeftLastX();
					firstElement = i;
				}
			}
		}
	}
	private void locateRightElements()
	{
		if(selectedElement+1 < elements.size)
		{
			// Right elements start at the selected one's right edge.
			float lastX = getSelectedElement().getSelectedX() + getSelectedElement().getSelectedWidth();
			if(interpolation)
			{
				for(int i=selectedElement+1; i<elements.size; i++)
				{
					elements.get(i).interpolateToRight(lastX, elementsSpacing, getSelectedElement().getSelectedY()+getSelectedElement().getSelectedHeight()*0.5f, backColor);
					lastX = elements.get(i).getRightLastX();
				}
				lastElement = elements.size-1;
			}
			else
			{
				for(int i=selectedElement+1; i<elements.size; i++)
				{
					// Stops once the anchor passes the right edge; lastElement marks the last one
					// placed.
					if(lastX > pos.x + size.x) break;
					elements.get(i).locateAsRight(lastX, elementsSpacing, getSelectedElement().getSelectedY()+getSelectedElement().getSelectedHeight()*0.5f, backColor);
					lastX = elements.get(i).getRightLastX();
					lastElement = i;
				}
			}
		}
	}

	/////////////MOVEMENT METHODS/////////////
	public CarrouselElement getSelectedElement()
	{
		return elements.get(selectedElement);
	}
	public int getSelectedElementIndex()
	{
		return selectedElement;
	}
	public int getNumberOfElements()
	{
		return elements.size;
	}
	private void controlArrows(Vector2 click)
	{
		//show or hide arrows
		leftArrow.visible = true;
		rightArrow.visible = true;
		if(selectedElement==0) leftArrow.visible = false;
		else if(selectedElement==elements.size-1) rightArrow.visible = false;
		
		//update arrows
		if(leftArrow.visible) leftArrow.update(click);
		if(rightArrow.visible) rightArrow.update(click);
		
		// Keys are edge-triggered: each press moves one step until the key is released.
		if(leftArrow.visible && keysActive && Gdx.input.isKeyPressed(Keys.DPAD_LEFT) && !leftPressed)
		{
			selectedElement--;
			locateElements = true;
			if(buttonCallback != null)buttonCallback.action();
			leftPressed = true;
		}
		
		if(rightArrow.visible && keysActive && Gdx.input.isKeyPressed(Keys.DPAD_RIGHT) && !rightPressed)
		{
			rightPressed = true;
			selectedElement++;
			locateElements = true;
			if(buttonCallback != null)buttonCallback.action();
		}
		// Flags clear only while keysActive is set.
		if( keysActive && !Gdx.input.isKeyPressed(Keys.DPAD_LEFT)) leftPressed = false;
		if( keysActive && !Gdx.input.isKeyPressed(Keys.DPAD_RIGHT)) rightPressed = false;
	}
	
	/////////////DRAWING METHODS/////////////
	public void draw(SpriteBatch batch)
	{
		if(visible)
		{
			//set projection matrix to sprite batch
			Matrix4 lastMatrix = batch.getProjectionMatrix().cpy();
			// Draws with the carrousel camera so its pixel layout does not depend on the caller's
			// camera.
			batch.setProjectionMatrix(camera.combined);
			
			//draw elements
			if(elements.size>0)
			{
				//draw elements in reverse order to make bigger sprites overlap over smaller ones
				//draw left elements
				if(selectedElement-1 > -1) for(int i=(selectedElement-1); i>(firstElement-1); i--) elements.get(i).draw(batch, false, backColor);
				//draw right elements
				if(selectedElement+1 < elements.size) for(int i=(selectedElement+1); i<(lastElement+1); i++) elements.get(i).draw(batch, false, backColor);
				//finally draw the selected
				getSelectedElement().draw(batch, true, backColor);
			}
			
			//draw arrows
			if(showArrows)
			{
				rightArrow.draw(batch);
				leftArrow.draw(batch);
			}
			batch.setProjectionMatrix(lastMatrix);
		}
	}
	public void resize(int width, int height)
	{
		// The viewport must change first because setSize and setPos derive pixels from it, and
		// setPos goes before setSize, which places the arrows from pos.
		camera.viewportWidth = width;
		camera.viewportHeight = height;
		camera.position.set(camera.viewportWidth * 0.5f, camera.viewportHeight * 0.5f, 0f);
		camera.update();
		setPos(posPercentage);
		setSize(sizePercentage);
	}
	public void dispose()
	{
		elements.clear();
	}
}
