/*
 * Walks a sprite back and forth, flipping velX after type updates, and when directional is set it
 * draws frames chosen by which way the sprite moves. It recycles slots like the other sprites but
 * steps pathIndex by 2, and only once the sprite is a full screen width beyond either edge. On
 * recycling it reloads position and reversal period from the static arrays and sets a leftward
 * velocity.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Patroller extends Sprite
{
	public static short maxSaved = 6; //Max patrollers we keep checking for off screen to bring on
	public static int[] savedX;
	public static int[] savedY;
	public static short[] savedType;

	public short type = 0; //# updates to reverse direction
	private short frameCounter = 0;
	public short frameOffset = 0;
	
	private boolean directional = false;


    public Patroller(int initX, int initY, Image[] frames,
    	int velocityX, int velocityY, int width, int height, int frameCount, 
    	int type, int pathIndex, boolean directional)
    {
        super(initX, initY, frames, velocityX, velocityY, width, height, frameCount, pathIndex);
        this.type = (short)type;
        this.directional = directional;
    }
    
    public void draw(Graphics g)
    {		
    	if ( !directional ){
    		super.draw(g);
    	}
    	else {		//frame picked by direction of movement
    		
    		if (((posX/10) > 176) || ((posX/10 + width) < 0)) { return; }
   			
	    	if ( ! visible ) { return; }
	    	
	       		
	    	graphics = g;
	    	
	    	int index = 0;
	    	
	    	
	    	if ( velX>0 )
				frameOffset=3;
			else
				frameOffset=0;
			
			// With frameCount 3, leftward movement cycles frames 0 to 2 and rightward movement
			// frames 3 to 5; animTick advances only when drawn.
			index = (animTick%frameCount) + frameOffset;
			
			g.drawImage(frames[index], posX / 10, posY / 10,
                Graphics.LEFT | Graphics.TOP);
	    	animTick++;
    	}

     }

  public void moveBy(int x, int y)
  {
  	frameCounter++;
  	
   	super.moveBy(x, y);
    	
    	
    	// frameCounter counts moves since the last turn, and reverse rewinds it.
    	if ( frameCounter >= type ){
    		reverse();
    	}
    	
    	if (( (posX + width)/ 10 ) < -176) {
            //Off left side only
            if (x > 0) {
                if (pathIndex + 2 < maxSaved) {
                    pathIndex += 2;
                }
                
                // As with enemies, this reload runs even when pathIndex could not move, returning
                // the patroller to its own saved spot.
                posX = (GameLevel.xGround + savedX[pathIndex]) * 10;
        	    posY = (GameLevel.yGround + savedY[pathIndex]) * 10;
        	    type = savedType[pathIndex];
        	    velX = -Math.abs(velX);
        	    frameCounter = 0;
        	    
            }
        } else {
            if ((posX / 10) > (176*2) ) {
                //off right only
            	if (x < 0) { //Do right
            		if ( pathIndex - 2 >= 0 )
            			pathIndex -= 2;
                        
                        posX = (GameLevel.xGround + savedX[pathIndex]) * 10;
                        posY = (GameLevel.yGround + savedY[pathIndex]) * 10;
                        type = savedType[pathIndex];
                        velX = -Math.abs(velX);
                        frameCounter = 0;
            	}
            }//if enemy's far right
            
        } //if far left ... else
  }//method
  
  public void reverse()
  {
  	velX = velX * -1;
  	
  	 // Sets the counter to the steps left rather than to 0: with type 20 and counter 20 it becomes
  	 // 0, so the next turn comes 20 moves later.
  	 frameCounter = (short)(type - frameCounter);
  }
}
