package dranozo;

import java.util.Random;

import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Sprite3D;
import javax.microedition.m3g.Transform;

/**
 * Holds most of the JSR-184 scene graph. Provides the methods to animate the
 * simulation once every frame.
 *
 */
public final class ShipScene {

	// Input state flags
	private boolean turningLeft = false;
	private boolean turningRight = false;
	private boolean movingUp = false;
	private boolean movingDown = false;
	
	// JSR-184 scene graph root objects
	private Group sceneRoot;
	private Transform tempTransform = new Transform();
	private float[] tempMatrix = new float[16];
	
	// Ship position and heading
	private float shipX, shipY, shipZ;
	private Transform headingTransform = new Transform();
	private float heading;
	
	// Scene camera and ship/pirate node
	private Camera camera;
	private Group shipGroup = new Group();
	
	// Pirate scene objects
	private Mesh splashMesh, shipBodyMesh;
	private Mesh cannonball;
	private Mesh cannonMesh;
	private Sprite3D explosionSpriteA, explosionSpriteB, explosionSpriteC; // explosion sprites
	private Sprite3D bloodSprite;
	
	// animation frames 
	private int explosionAFrame, explosionBFrame, explosionCFrame;
	private int nearRotateSteps, farRotateSteps, rotationSteps, spriteFrame;
	
	// Swarm objects
	private Mesh batMeshOne, batMeshTwo, batMeshThree, batMeshFour;
	private Group batGroup = new Group();
	private Mesh dMeshOne, dMeshTwo, dMeshThree; 
	private Group flameGroup = new Group();
	
	// Enemy scene objects
	private Mesh rockMesh;
	private Mesh leftShip, rightShip, rightFarShip, frontShip, leftFarShip; // used as randomly selected ship targets	
	private float rockHeight;

	/**
	 * Constructor initializes the scene graph used by the application
	 * @param dspW Width of the scene viewport
	 * @param dspH Height of the scene viewport
	 */
    public ShipScene(final int dspW, final int dspH)
    {
    	// Variables for initializing the camera
    	final float degFOV = 50.0f;
    	final float ratAspect = (float)dspW / (float)dspH;
    	final float nearZ = 0.1f;
    	final float farZ = 70.0f;
    	camera = new Camera();
        camera.setPerspective(degFOV, ratAspect, nearZ, farZ);
        // Tilts the camera 3 degrees downward. The camera is under sceneRoot, so it follows the
        // ship's heading and drift.
        camera.preRotate(-3.0f, 1.0f, 0.0f, 0.0f);
        sceneRoot = new Group();
        tempTransform.postTranslate(0, 5.5f, 9);
        sceneRoot.setTransform(tempTransform);
        sceneRoot.addChild(camera);
        
        // initialize direction with identity
        // face in the Z direction
        heading = 0.0f;
        
        // add the ship as child of the root
        sceneRoot.addChild(shipGroup);
    	// set the ship in position
        shipGroup.setTranslation(0.5f, -3.5f, -10.5f);
    	shipGroup.setScale(0.5f, 0.5f, 0.5f);
    	// extract the ship body, place in group
    	shipBodyMesh = Assets.loadMesh("/pS.m3g", 1);
    	shipGroup.addChild(shipBodyMesh);
    	
    	// extract the splash from the ship, place in group
    	splashMesh = Assets.loadMesh("/pS.m3g", 2);
        splashMesh.setRenderingEnable(false);
        final int COLOR = 0xF9D35C;
        Assets.setMaterialColor(splashMesh, COLOR, 0);
    	shipGroup.addChild(splashMesh);
    	
    	// load cannon base and barrel, place in group
    	cannonMesh = Assets.loadMesh("/ca.m3g", 1);
    	shipGroup.addChild(cannonMesh);
      	cannonMesh.translate(0, 1.0f, -3);
      	
      	// extract the cannonball from the cannon, place into group 
    	cannonball = Assets.loadMesh("/ca.m3g", 2);
        shipGroup.addChild(cannonball);
       	cannonball.translate(0, 1.0f, -2);
        cannonball.setRenderingEnable(false);
        
        // add swarm object group to root
        sceneRoot.addChild(batGroup);
        
        // add the flame group to root
        sceneRoot.addChild(flameGroup);
        
        // Add explosion to the ship group
        explosionSpriteA = Assets.createSprite("/exp2.png");
       	shipGroup.addChild(explosionSpriteA);
       	explosionSpriteA.translate(-1, 3.5f, -3);
       	final float MAG_XY = 2;
       	final float MAG_Z = 1;
       	explosionSpriteA.setScale(MAG_XY, MAG_XY, MAG_Z);
        explosionSpriteA.setRenderingEnable(false);
        
        // Add explosions that will appear when we hit a target
        explosionSpriteB = Assets.createSprite("/exp1.png");
       	sceneRoot.addChild(explosionSpriteB);
       	final float TRIPLE = 3;
      	explosionSpriteB.setScale(TRIPLE, TRIPLE, MAG_Z);
     	explosionSpriteB.translate(0.5f, -1.5f, -11);
       	explosionSpriteB.setRenderingEnable(false);
       	
      	explosionSpriteC = Assets.createSprite("/exp3.png");
       	final float MAG = 5;
       	explosionSpriteC.setScale(MAG, MAG, MAG_Z);
       	explosionSpriteC.setRenderingEnable(false);
       	shipGroup.addChild(explosionSpriteC);
        
       	// load blood sprite
        bloodSprite = Assets.createSprite("/blood.png");
       	bloodSprite.setScale(TRIPLE, TRIPLE, TRIPLE);
     	bloodSprite.setRenderingEnable(false);
       	sceneRoot.addChild(bloodSprite);
       	
       	// Set animation frames to zero
    	explosionAFrame = 0;
    	explosionBFrame = 0;
    	farRotateSteps = 0;
    	nearRotateSteps = 0;
    	explosionCFrame = 0;
    	rotationSteps = 0;
    	spriteFrame = 0;
        
    	// Place submarine rocks in the scene
        rockMesh = Assets.loadMesh("/r1.m3g", 1);
        sceneRoot.addChild(rockMesh);
      	rockMesh.setTranslation(0.0f, -7.0f, -25.0f);
        rockMesh.setScale(2.0f, 2.0f, 2.0f);
        
        // enemy ships in four directions: left, right, left_far, right_far
        leftShip = Assets.loadMesh("/sip3.m3g", 1);
        // Copied before leftShip is positioned, so rightShip starts untransformed. rightFarShip
        // then inherits its 90-degree turn, and leftFarShip inherits leftShip's -90.
        rightShip = (Mesh) leftShip.duplicate();
        rightShip.setTranslation(13.0f, 2.5f, -2.0f);
        rightShip.setScale(0.2f, 0.2f, 0.2f);
        rightShip.preRotate(90.0f, 0.0f, 1.0f, 0.0f);
        rightFarShip = (Mesh) rightShip.duplicate();
        rightFarShip.setScale(0.3f, 0.3f, 0.3f);
        rightFarShip.setTranslation(26.0f, 2.5f, -2.0f);
        leftShip.setTranslation(-13.0f, 2.5f, -2.0f);
        leftShip.setScale(0.2f, 0.2f, 0.2f);
        leftShip.preRotate(-90.0f,  0.0f, 1.0f, 0.0f);
        leftFarShip = (Mesh) leftShip.duplicate();
        leftFarShip.setTranslation(-26.0f, 2.5f, -2.0f);
        leftFarShip.setScale(0.3f, 0.3f, 0.3f);
        
        // set enemy ship used as each closest target
        frontShip = Assets.loadMesh("/sip3.m3g", 2);
        sceneRoot.addChild(frontShip);
        frontShip.setTranslation(0.5f, -1.5f, -11);
        frontShip.setScale(0.2f, 0.2f, 0.2f);
        frontShip.setRenderingEnable(false);
        
        // hide the other ships
        leftShip.setRenderingEnable(false);
        leftFarShip.setRenderingEnable(false);
        rightShip.setRenderingEnable(false);
        rightFarShip.setRenderingEnable(false);
        
        // Initialize program state
        Assets.firstPhase = true;
        Assets.secondPhase = false;
        Assets.nearShipHit = false;
        Assets.frameCount = 0;
        Assets.bonusCount = 0;
        Assets.rightAttack = false;
        Assets.leftAttack = false;
        Assets.random = new Random();
        // Number of first-phase hits needed before the second phase starts.
        Assets.shotCount = 30;
        Assets.laneOffset = 0;
        rockHeight = -7.0f;
        Assets.stage = 0;
        Assets.framePeriodMs = 100;
        
        
    } // end constructor ShipScene

    /**
     * Returns the left ship
     * @return The left ship mesh
     */

    public final Mesh getLeftShip() {
    	return leftShip;
    }
    
    
    /**
     * Returns the farther left ship
     * @return The farther left ship mesh
     */
    public final Mesh getLeftFarShip() {
    	return leftFarShip;
    }
    
    /**
     * Returns the right ship
     * @return The right ship mesh
     */
    public final Mesh getRightShip() {
    	return rightShip;
    }
    
    /**
     * Returns the farther right ship
     * @return Far right ship mesh
     */
    public final Mesh getRightFarShip() {
    	return rightFarShip;
    }
    
    /**
	 * Receive input flags from the MIDlet, used to steer the ship
	 * @param left Turn left now
	 * @param right Turn right now
	 * @param up Move up now
	 * @param down Move down now
	 */
	public final void setInput(boolean left, boolean right, boolean up, boolean down)
	{
		turningLeft = left;
		turningRight = right;
		movingUp = up;
		movingDown = down;
	}
    
    /**
     * fire the splash, the cannonball or the flame
     */
    public final void fire() {
    	// In the first phase the front mode fires the splash instead of the cannonball. In the
    	// second phase it shows the flame sprite. Otherwise a new ball launches only when none is
    	// flying, so there is only ever one ball.
    	if (Assets.firstPhase) {
    		if (!Assets.rightAttack && !Assets.leftAttack) {
    			splashMesh.setRenderingEnable(true);
    		}
    		else if (!Assets.isVisible(cannonball)) {
    			cannonball.setRenderingEnable(true);
    			// Launch point z = -2 makes the flight distance in updateSplashAndCannon start at
    			// 0.
    			cannonball.setTranslation(0, 1.0f, -2);
    			explosionSpriteA.setRenderingEnable(true);
    		}
    	}
    	else if (!Assets.rightAttack && !Assets.leftAttack && Assets.stage > 30) {
    		if (!Assets.isVisible(bloodSprite)) {
    			bloodSprite.setRenderingEnable(true);
    		}
    	}
    	else if (!Assets.isVisible(cannonball)) {
			cannonball.setRenderingEnable(true);
			cannonball.setTranslation(0, 1.0f, -2);
			explosionSpriteA.setRenderingEnable(true);
		}
    }
    
    /**
     * animate the splash and cannonball, remove from scene if off screen.
     * 
     */
    public final void updateSplashAndCannon() {
    	final int SZ = 3;
    	float[] cannonTrans = new float[SZ];
    	cannonball.getTranslation(cannonTrans);
    	// Distance travelled from the launch point at z = -2. For example, a ball at z = -20 gives
    	// 20 - 2 = 18, the threshold the fleet hit tests use.
    	float distCannonball = Math.abs(cannonTrans[2]);
    	final float MAXFIREZ = 2;
    	distCannonball = distCannonball - MAXFIREZ;
    	float[] splashTrans = new float[SZ];
    	splashMesh.getTranslation(splashTrans);
    	float distSplash = Math.abs(splashTrans[2]);
    	
    	// restore the objects if max distance exceeded
    	if (distCannonball > 30) {
    		cannonball.setRenderingEnable(false);
    		cannonball.setTranslation(0, 1.0f, -3);
    		cannonMesh.setTranslation(0, 1.0f, -3);
    	}
    	// At 0.5 units per frame the splash is reset after about 20 frames. Each frame it also
    	// drifts upward by laneOffset x 0.02.
    	if (distSplash > 10) {
    		splashMesh.setRenderingEnable(false);
    		splashMesh.setTranslation(0.0f, 0.0f, 0.0f);
    	}
    	
    	// animate objects still in scene
    	if (Assets.isVisible(splashMesh)) {
    		final float ZLATE = -0.5f;
    		splashMesh.translate(0, 0, ZLATE);
    		splashMesh.translate(0, (Assets.laneOffset * 0.02f), 0);
    	}
    	if (Assets.isVisible(cannonball)) {
    		final float ZLATE = -1.6f;
    		cannonball.translate(0, 0, ZLATE);
    		// Flight arc at 1.6 units per frame: readings 0 to 14.4 (about ten frames) rise 0.8
    		// each, and readings 16 to 30.4 fall 0.8 each. At 32 the ball is hidden. The cannon
    		// recoils 0.08 per frame and comes back by the same amount.
    		if (distCannonball < 15) {
    			final float YLATE = 0.8f;
    			cannonball.translate(0, YLATE, 0);
    			final float ZLATE2 = 0.08f;
    	    	cannonMesh.translate(0, 0, ZLATE2);
    		}
    		else {
    			final float YLATE = -0.8f;
    			cannonball.translate(0, YLATE, 0);
    			final float ZLATE2 = -0.08f;
    			cannonMesh.translate(0, 0, ZLATE2);
    		}
    		
    	}
    	
    } 
    
    /**
     * return the scene root 
     * @return The Scene Root
     */
    public final Group getSceneRoot() {
        return sceneRoot;
    }
    
    /**
     * Return the camera
     * @return The camera
     */
    public final Camera getCamera() {
        return camera;
    }
    
    /**
     * Calculates the ship's coordinates in world space, from the matrix of its SceneRoot group
     */
    private void updateShipPosition() {
        sceneRoot.getTransform(tempTransform);
        // Transform.get fills the 4x4 matrix in row-major order, so the translation column sits at
        // indices 3, 7 and 11. Reading any other index would return a rotation term instead of a
        // position.
        tempTransform.get(tempMatrix);
        final int trans = 3;
        shipX = tempMatrix[trans];
        shipY = tempMatrix[trans + 4];
        shipZ = tempMatrix[trans + 8];
    }
    
    /**
     * get the vector position of the ship
     * @return VecShipPos the candidate ship position
     */
    public final float[] getShipPosition() {
    	updateShipPosition();
    	// A new array is returned each call, so callers may keep or change it.
    	float[] vecShipPos = {shipX, shipY, shipZ};
    	return vecShipPos;
    }

    /**
     * Calculate the ship's current heading and return its vector
     * @return A vector along the heading
     */
    private float[] getForwardVector() {
        // forward initially points in the base -Z direction
        float[] forward = {0.0f, 0.0f, -1.0f, 0.0f};
        
        // Calculate the current heading starting from the base Z direction
        headingTransform.transform(forward);
        
        // The heading vector now can be used to calculate where the ship should
        // go as the user presses the direction keys
        float[] shipDir = {forward[0], forward[1], forward[2]};
        return shipDir;
    }
    
    /**
     * Steer the ship and animate the scene, called once every frame
     */
    public final void update()
    {
        final float MAXDEG = 30.0f;
        final float TURNDEG = 3.0f;
        final float MOVEFACTOR = 0.5f;
        final float SLIDE_STEP = 0.5f;
        final float ANIMROT = 0.1f;
        
    	// turn left or right
        if (turningLeft || turningRight)
    	{
        	// Steps stop once heading reaches the limit. Starting at 0 with 3-degree steps,
        	// heading stays within -30 to 30.
        	if (turningLeft && heading < MAXDEG)
        	{
        		headingTransform.postRotate(TURNDEG, 0.0f, 1.0f, 0.0f);
                heading += TURNDEG;
        	}
            else if (turningRight && heading > -MAXDEG)
        	{
        		headingTransform.postRotate(-TURNDEG, 0.0f, 1.0f, 0.0f);
                heading -= TURNDEG;
        	}
        	
            // Don't keep too high of a heading value
            if (heading >= 360.0f) {
            	heading -= 360.0f;
            	
            }
            else if (heading <= -360.0f) {
            	heading += 360.0f;
			}
            
        	// The root transform is rebuilt from the current position and the absolute heading.
        	// The rotation is never accumulated here, so it cannot drift from heading.
        	// headingTransform tracks the same turn separately.
        	updateShipPosition();
        	tempTransform.setIdentity();
            tempTransform.postTranslate(shipX, shipY, shipZ);
            tempTransform.postRotate(heading, 0.0f, 1.0f, 0.0f);
            sceneRoot.setTransform(tempTransform);
    	}
        // move forward or backward
        else if (movingUp || movingDown)
        {	
        	if (Assets.firstPhase) {
        		if (movingUp) {
        			// move lane if we are not at max
        			if (Assets.laneOffset < 10) {
        				Assets.laneOffset += 1;
        			}
        		}
        		else if (movingDown) {
        			// move lane if we are not at the min
        			if (Assets.laneOffset > 0) {
        				Assets.laneOffset -= 1;
        			}
        		}
        	}
        	else if (Assets.stage > 30) {
        		float[] posFlame = new float[3];
        		flameGroup.getTranslation(posFlame);
        		// The flame group's y stays in 0 to 8, in 0.5 steps.
        		if (movingUp && (posFlame[1] < 8.0f)) {
        			// move up if we are not at max ceiling
        			flameGroup.translate(0, MOVEFACTOR, 0);
				}
				else if (movingDown) {
					// move downward if we are not at the min floor
					if (posFlame[1] > 0) {
						flameGroup.translate(0, -MOVEFACTOR, 0);
					}
				}
        	}	
        } // end turning, up or down 
    	
        // put ship group into forward motion, add motion to the enemy ships
        sceneRoot.getTransform(tempTransform);
        // postTranslate moves along the root's local -Z axis, so the forward drift follows the
        // current heading.
        tempTransform.postTranslate(0, 0, -0.05f);
        sceneRoot.setTransform(tempTransform);
        leftShip.translate(0, 0, -0.05f);
        leftFarShip.translate(0, 0, -0.05f);
        rightShip.translate(0, 0, -0.05f);
        rightFarShip.translate(0, 0, -0.05f);
        
        // slide the ship group into place during the first frames
        if (Assets.frameCount < 11) {
        	shipGroup.translate(0.0f, 0.0f, SLIDE_STEP);
        	cannonball.setRenderingEnable(false);
        }
        // Rocks 0.1 degree per frame for 10 frames each way, so each 20-frame period nets no roll.
        if ((Assets.frameCount % 20) < 10) {
        	shipGroup.preRotate(ANIMROT, 0.0f, 0.0f, 1.0f );
        }
        else {
        	shipGroup.preRotate(-ANIMROT, 0.0f, 0.0f, 1.0f );
        }
        final int ROWS = 1;
        final int COLS = 1;
        final int SPRITE_100X = 100;
        final int FRAMES = 10;
        
        
        // set scene to normal when explosions are finished 
        if (explosionAFrame == FRAMES) {
       		explosionSpriteA.setRenderingEnable(false);
        	explosionAFrame = 0;
        	}
        if (Assets.isVisible(explosionSpriteA)) {
        	explosionSpriteA.setCrop(SPRITE_100X * explosionAFrame, 0, SPRITE_100X, SPRITE_100X);
        	explosionAFrame += 1;
        }
        
        if (explosionBFrame == FRAMES) {
       		explosionSpriteB.setRenderingEnable(false);
        	explosionBFrame = 0;
        	}
        
    	if (Assets.isVisible(explosionSpriteB)) {
        	explosionSpriteB.setCrop(SPRITE_100X * explosionBFrame, 0, SPRITE_100X, SPRITE_100X);
        	explosionBFrame += 1;
        }
    	
    	if (explosionCFrame == FRAMES) {
    		explosionSpriteC.setRenderingEnable(false);
        	explosionCFrame = 0;
    	}
    	if (Assets.isVisible(explosionSpriteC)) {
    		explosionSpriteC.setCrop(SPRITE_100X * explosionCFrame, 0, SPRITE_100X, SPRITE_100X);
    		explosionCFrame += 1;
    	}
    	
    	// A counter is nonzero from the first shown frame of an explosion until its reset, so
    	// hideScene covers the whole animation.
    	if ((explosionAFrame > 0) || (explosionBFrame > 0) || (explosionCFrame > 0) ){
    		Assets.hideScene = true; // an explosion is playing
    	}
    	else {
    		Assets.hideScene = false;
    	}
    	
    	// second part of the game, set up step by step
    	if (Assets.secondPhase) {
    		// obtain the position of the pirate ship
    		updateShipPosition();
    		// advance the setup step counter
    		Assets.stage += 1;
    		// hide the rock and the enemy ships
    		if (Assets.stage == 1) {
    			rockMesh.setRenderingEnable(false);
    			leftShip.setRenderingEnable(false);
    	      	leftFarShip.setRenderingEnable(false);
    	      	rightShip.setRenderingEnable(false);
    	      	rightFarShip.setRenderingEnable(false);
    		}
    		// replace the left ship
    		if (Assets.stage == 3) {
    				leftShip = null;
    				leftShip = Assets.loadMesh("/ens3.m3g",1);
    				leftShip.setScale(0.2f, 0.2f, 0.2f);
    				leftShip.preRotate(180.0f,  0.0f, 1.0f, 0.0f);
    				leftShip.setRenderingEnable(true);
    	      		// New ships are placed relative to the ship's world position at this stage: 13
    	      		// or 26 units to the side and 11 ahead.
    	      		leftShip.setTranslation(shipX - 13.0f, 2.5f, shipZ -11);
    		}
    		// add distant ship to the left
    		if (Assets.stage == 5) {
    			leftFarShip = null;
      			// This duplicates the leftShip built at stage 3, so stage 5 must stay after stage
      			// 3. Stage 9 also copies leftShip, and stage 11 copies this mesh.
      			leftFarShip = (Mesh) leftShip.duplicate();
    	      	leftFarShip.setScale(0.3f, 0.3f, 0.3f);
    	      	leftFarShip.setRenderingEnable(true);
    	      	leftFarShip.setTranslation(shipX - 26.0f, 2.5f, shipZ - 11);
    		}
    		// replace the front ship
    		if (Assets.stage == 7) {
      			sceneRoot.removeChild(frontShip);
    			frontShip = null;
    	      	frontShip = Assets.loadMesh("/ens3.m3g", 2);
      			sceneRoot.addChild(frontShip);
    		}
    		
    		if (Assets.stage == 8) {
    			// place the new front ship
       			frontShip.preRotate(90.0f, 0.0f, 1.0f, 0.0f);
                frontShip.setRenderingEnable(false);
     	      	frontShip.setTranslation(0.5f, -1.5f, -11);
     	      	frontShip.setScale(0.3f, 0.3f, 0.3f);
    		}
    		
    		if (Assets.stage == 9) {
    			// add ship to the right
                 rightShip = null;
    			 rightShip = (Mesh) leftShip.duplicate();
    	         rightShip.setRenderingEnable(true);
    	         rightShip.setTranslation(shipX + 13.0f, 2.5f, shipZ - 11);
    		}
    		if (Assets.stage == 10) {
    			// hide two objects in the scene
    				flameGroup.setRenderingEnable(false);
    				batGroup.setRenderingEnable(false);
    		}
    		// add distant ship to the right
       	      if (Assets.stage == 11) {
    	      	rightFarShip = null;
    			rightFarShip = (Mesh) leftFarShip.duplicate();
    	      	rightFarShip.setRenderingEnable(true);
    	      	rightFarShip.setTranslation(shipX + 26.0f, 2.5f, shipZ - 11);
    	      }
       	    if (Assets.stage == 13) {    
       	    	// start last stage
    	      	batGroup.setTranslation(0.0f, 0.0f, -61.0f);
    	    	// extract the bat mesh, place in the scene
    	    	batMeshOne = Assets.loadMesh("/Bat.m3g", 1); // load from file...
    	      	batGroup.addChild(batMeshOne); // add to batGroup sub-scene
    	      	batMeshOne.preRotate(180.0f, 0.0f, 1.0f, 0.0f );
    	    	}
    	   	if (Assets.stage == 15) {
    	    	// extract the bat wings from the mesh, place in the scene
    	    	batMeshTwo = Assets.loadMesh("/Bat.m3g", 2);
    	      	batGroup.addChild(batMeshTwo);
    	      	batMeshTwo.preRotate(180.0f, 0.0f, 1.0f, 0.0f );
    	    	}
    	    if (Assets.stage == 16) {
    	      	batGroup.preRotate(-40.0f, 1.0f, 0.0f, 0.0f);
    	    	}
    	    	
    	    if (Assets.stage == 17) {
    	    	// extract the bat legs from the mesh, place in the scene
    	    	batMeshThree = Assets.loadMesh("/Bat.m3g", 3);
    	      	batGroup.addChild(batMeshThree);
    	      	batMeshThree.preRotate(180.0f, 0.0f, 1.0f, 0.0f );
    	    	}
    	    
    	    if (Assets.stage == 19) {
    	    	// extract the eyes from the mesh
    	    	batMeshFour = Assets.loadMesh("/Bat.m3g", 4); 
    	      	batGroup.addChild(batMeshFour);
    	      	batMeshFour.preRotate(180.0f, 0.0f, 1.0f, 0.0f );
    	    	}

    	    if (Assets.stage == 21) {
    	    	dMeshOne = Assets.loadMesh("/d.m3g", 1);
    	    	flameGroup.addChild(dMeshOne);
    	    	flameGroup.setTranslation(7.0f, 0.0f, -25.0f);
 
    	    	}
    	    
    	    if (Assets.stage == 22) {
    	    	flameGroup.preRotate(90.0f, 1.0f, 0.0f, 0.0f);
    	    	}
    	      
	    	if (Assets.stage == 23) {
    	    	dMeshTwo = Assets.loadMesh("/d.m3g", 2);
    	      	flameGroup.addChild(dMeshTwo);
    	    	}
    	      
	    	if (Assets.stage == 25) {
    	    	dMeshThree = Assets.loadMesh("/d.m3g", 3);
    	    	flameGroup.addChild(dMeshThree);
    	    	}
    	      
	    	if (Assets.stage == 26) {
    	    	// The sprite is removed from sceneRoot before being added to flameGroup, because
    	    	// an M3G node can have only one parent and addChild rejects a node that already
    	    	// has one.
    	    	sceneRoot.removeChild(bloodSprite);
    	    	flameGroup.addChild(bloodSprite);
    	    	}
    	    
	    	if (Assets.stage == 27) {
    	    	Image2D fire = Assets.loadImage2D("/flame.png");
    	    	bloodSprite.setImage(fire);
    	    	}

	    	if (Assets.stage == 28) {
    	    	bloodSprite.setTranslation(0, -4.0f, 1.0f);
    	    	bloodSprite.setScale(2.0f, 4.0f, 1.0f);
    	    	}
	    	
	    	if (Assets.stage == 30) {
	    		// The second phase opens with a front attack.
	    		Assets.rightAttack = false;
	    		Assets.leftAttack = false;
	    		Assets.bonusCount = 0;
	    	}
    	    
	    	// we win !
	    	if (Assets.bonusCount == 3) {
	    		Assets.won = true;
	    	}

	    	// animate all enemy objects in the scene
	    	if (Assets.stage > 30) {
	    		
	    		if (Assets.rightAttack && !Assets.leftAttack) {
	   	      		moveRightFleet(rightShip, rightFarShip, frontShip);
		    	}
	    		
	    		else {
	    			if (Assets.leftAttack && !Assets.rightAttack) {
	    				// left side
	    				moveLeftFleet(leftShip,  leftFarShip, frontShip);
		    		}
		    		else {
		    			if (!Assets.leftAttack && !Assets.rightAttack) {
		    				// get ship position
		    				float[] posShip = new float[3];
				    		shipGroup.getTranslation(posShip);
				    		// get the vector relationship with the ship
		    				float[] posBats = new float[3];
		    				batGroup.getTranslation(posBats);
			   	      		float[] posFlame = new float[3];
		    				flameGroup.getTranslation(posFlame);
		    				// if the bats get too close, we lose
		    				if (posBats[2] > (posShip[2] - 5.0f)) {
		    					Assets.gameOver = true;
		    				}
				    		
				    		// respawn the bats far away if the flame hits them
		    				int diffZ  = 3;
		    				int diffY1 = 1;
		    				int diffY2  = 4;
		    				boolean visible = Assets.isVisible(bloodSprite);
		    				// Flame hit window: the flame z must lie between 3 and 1 units in
		    				// front of the bats, and its y between 1 and 4 above them.
		    				if (visible && (posFlame[2] > (posBats[2] - diffZ)) 
		    						&& (posFlame[2] < (posBats[2] - 1)) &&
		    						(posFlame[1] < (posBats[1] + diffY2)) && 
		    						(posFlame[1] > (posBats[1] + diffY1))) {
			    				// Respawns the bats 60 units ahead with a random height of 0 to 4.
			    				// The check at 49 below then re-shows them while they are still
			    				// far away.
			    				batGroup.setTranslation(posBats[0], Assets.random.nextInt(5), posShip[2] - 60);
			    				flameGroup.setRenderingEnable(false);
					    		batGroup.setRenderingEnable(false);
					    		flameGroup.preRotate(-90.0f, 0.0f, 1.0f, 0.0f );
			   	      			rotationSteps = 0;
			   	      			chooseAttackMode();
					    		Assets.bonusCount++;
		    				}
		    				if (posBats[2] < posShip[2]) {
		    					// move the bats toward the ship
		    				    final float ZINC = 0.4f;
		    					batGroup.translate(0, 0, ZINC);
		    					}
				    		
				    		if (posBats[2] < posShip[2] - 49) {
				    			batGroup.setRenderingEnable(true);
					    		flameGroup.setRenderingEnable(true);
				    			rotationSteps += 1;
				    			// rotationSteps is incremented first, so at most 29 steps of 3
				    			// degrees are applied.
				    			if (rotationSteps < 30) {
				    				flameGroup.preRotate(3.0f, 0.0f, 1.0f, 0.0f);
				    			}
				    		}
				    		
				    		if (posBats[2] > (-24) && posBats[1] > (posShip[1] + 1)) {
				    			final float YINC = -0.4f;
				    			batGroup.translate(0, YINC, 0);
				    		}
		    			}
		    			}
	    		}
	    		
	    	    // batMeshTwo to batMeshFour and dMeshTwo/dMeshThree are only loaded at stages 15
	    	    // to 25, so this flapping must stay inside the stage above 30 block. Each 40-frame
	    	    // cycle turns 20 frames one way and 20 back, for a net rotation of zero.
	    	    if ((Assets.frameCount % 40) < 20) {
	    	    	dMeshTwo.preRotate(3.0f, 0.0f, 1.0f, 0.0f );
	    	    	dMeshThree.preRotate(-3.0f, 0.0f, 1.0f, 0.0f );
	    	    	batMeshTwo.preRotate(2.0f, 0.0f, 0.0f, 1.0f);
	    	    	batMeshThree.preRotate(-2.0f, 0.0f, 0.0f, 1.0f);
	    	    	batMeshFour.preRotate(-4.0f, 1.0f, 0.0f, 0.0f);
	    	    	}

	    	    else {
	    	    	dMeshTwo.preRotate(-3.0f, 0.0f, 1.0f, 0.0f );
 	    	    	dMeshThree.preRotate(3.0f, 0.0f, 1.0f, 0.0f ); 
	    	    	batMeshTwo.preRotate(-2.0f, 0.0f, 0.0f, 1.0f);
	    	    	batMeshThree.preRotate(2.0f, 0.0f, 0.0f, 1.0f);
	    	    	batMeshFour.preRotate(4.0f, 1.0f, 0.0f, 0.0f);
	    	    	}
 	
	    	    animateSprite(bloodSprite, FRAMES, 64, 128);
	    	} // end Assets.stage > 30
	    	
		} // end secondPhase flag is true
    	
    	if (Assets.firstPhase)
    	{
    		// shotCount is 30, so the first phase ends after 30 scored hits. The counter is then
    		// cleared and secondPhase starts the staged setup.
    		if (Assets.bonusCount == Assets.shotCount) {
    			Assets.bonusCount = 0;
    			Assets.firstPhase = false;
    			Assets.secondPhase = true;
    			}
    		
    		// Enemies start moving only after frameCount passes 30.
    		if (Assets.frameCount > 30) {
    		
    			if (Assets.rightAttack && !Assets.leftAttack) {
    	      		moveRightFleet(rightShip, rightFarShip, frontShip);
    	    	}
	    		
    			else if (Assets.leftAttack && !Assets.rightAttack) {
    				// left case
 	    			moveLeftFleet(leftShip,  leftFarShip, frontShip);
	    		}
		    		else if (!Assets.leftAttack && !Assets.rightAttack) {
			    		// get ship position
			    		float[] posShip = new float[3];
			    		shipGroup.getTranslation(posShip);
			    		// get the vector relationship with the ship
			    		float[] posRock = new float[3];
			    		rockMesh.getTranslation(posRock);
			    		float[] posSplash = new float[3];
			    		splashMesh.getTranslation(posSplash);
			    		float distSplash = Math.abs(posSplash[2]);
			    		
			    		// The splash must have travelled farther than the rock's distance beyond
			    		// 10.5. Because updateSplashAndCannon resets the splash past 10, a hit
			    		// needs the rock nearer than z = -20.5. For example, a rock at z = -18
			    		// gives 7.5.
			    		float hitDistance = Math.abs(posRock[2]) - 10.5f;
			    		int onLane = 0, cutoffDeep = 8, deepLaneLimit = 2; 
			    		// rockHeight is always -7, -8 or -9. A -7 rock is only hit from lane 9 or
			    		// 10, and a -8 or -9 rock only from lane 0 or 1.
			    		if (((rockHeight > -(cutoffDeep)) && (Assets.laneOffset > cutoffDeep)) || 
			    				((rockHeight <= -(cutoffDeep)) && (Assets.laneOffset < deepLaneLimit ))) {
			    			// set flag when rock is where the splash moves
			    			onLane = 1;
			    		}
			    		final int DEATH = 6;
			    		// if the rock gets too close, we lose
			    		if (posRock[2] > (posShip[2] - DEATH)) {
			    			Assets.gameOver = true;
			    		}
			    		
			    		// the splash hits the rock when the lane matches the rock depth
			    		if (Assets.isVisible(splashMesh) && (distSplash > hitDistance) 
			    				&& (onLane == 1)) {
				    		if (Assets.isVisible(rockMesh))
				    		{
				    			bloodSprite.setRenderingEnable(true);
				    			// place sprite where we sink the sub
					    		bloodSprite.setTranslation(posSplash[0] + posShip[0], 
					    				posSplash[1] + posShip[1], posSplash[2] + posShip[2] );
				    		}
				    		rockMesh.setRenderingEnable(false);
				    		rockHeight = -(7 + Assets.random.nextInt(3));
				    		rockMesh.setTranslation(0.0f, rockHeight, -25.0f);
				    		// This -90 degrees is undone by the circling below: 30 steps of 3
				    		// degrees after rotationSteps is reset to 0 add 90 degrees back.
				    		rockMesh.preRotate(-90.0f, 0.0f, 1.0f, 0.0f );
			    			rotationSteps = 0;
			    		    Assets.bonusCount += 1;
				    		chooseAttackMode();
			    		}
			    		
			    		if (posRock[2] < posShip[2]) {
			    			if (posRock[2] == -24.80f) {
			    				// turn on sub after it goes past starting line
			    				rockMesh.setRenderingEnable(true);
			    			}
			    			if ((Assets.frameCount % 20) < 10) {
			    				// sub waddles and bucks...
			    		    	final float WADDLE = 1.0f;
			    				rockMesh.preRotate(WADDLE, 0.0f, 0.0f, 1.0f );
			    			}
			    			else {
			    		    	final float WADDLE = -1.0f;
			    				rockMesh.preRotate(WADDLE , 0.0f, 0.0f, 1.0f );
			    			}
			    			// set speed of the sub
			    			final float ZLATE = 0.1f;
			    			rockMesh.translate(0, 0, ZLATE);
			    			
			    			// circle at the start, then go at a regulated pace
			    			final int MAXROT = 30;
			    			if (rotationSteps < MAXROT) {
			    				rotationSteps += 1;
			    				rockMesh.preRotate(3, 0.0f, 1.0f, 0.0f );
			    			}
			    		}
		    		} // end "!Assets.rightAttack"
    		} // end Assets.frameCount > 30
            
            animateSprite(bloodSprite, FRAMES, (SPRITE_100X / COLS), (SPRITE_100X / ROWS));
    		
    	} // end firstPhase
        
    }  // ends method update()
    
    private static void chooseAttackMode() {
        // pick one of 3 attack modes

    	int attackMode = Assets.random.nextInt(3);
    	switch (attackMode) {
    	case 0: 
    		// attack from the left
            {
    		Assets.rightAttack = false; 
    		Assets.leftAttack  = true;
            }
    		break;
    		
    	case 1: 
    		// attack from the right
            {
    		Assets.rightAttack  = true; 
    		Assets.leftAttack  = false;
            }
    		break;
    		
    	case 2: 
    		// attack from the front
            {
    		Assets.rightAttack = false; 
    		Assets.leftAttack = false;
            }
    		break;

    		default: break;
    	}
    }
    
    /**
     * Moves the enemy ships attacking from the left and checks cannon hits on them
     * - logic mirrors moveRightFleet
     * 
     */
    private void moveLeftFleet(Mesh sceneLeft, Mesh sceneLeftFar, Mesh frontShip) {
    	
    	updateShipPosition();
		getForwardVector();
    	
    	// ship position in the scene
		float[] posShip = new float[3];
		shipGroup.getTranslation(posShip);
		float posSceneShipX = shipX + posShip[0];
      		
		// put cannonball in the mix
        float[] cannonTrans = new float[3];
    	cannonball.getTranslation(cannonTrans);
    	float distCannonball = Math.abs(cannonTrans[2]);
    	final float MAXFIREZ = 2;
    	distCannonball = distCannonball - MAXFIREZ;
    	
    	// get enemy positions
    	float[]posNearPirate = new float[3];
    	sceneLeft.getTranslation(posNearPirate);
    	float[] posCaptain = new float[3];
    	frontShip.getTranslation(posCaptain);
    	float[] posFarPirate = new float[3];
    	sceneLeftFar.getTranslation(posFarPirate);

		final float ZHIT = 0.05f;
		// Zero while the captain ship sits at its start z of -11. It grows 0.4 per visible frame,
		// so about 23 frames (9 / 0.4) of being visible reaches game over.
		float distBehind = Math.abs(posCaptain[2] + 11);
		
		final float MAXCAPTZ = 9;
		
		if (distBehind > MAXCAPTZ) {
			// we lose if the captain gets too close
			Assets.gameOver = true;
		}
		
    	// the cannonball hits the near left ship when the ship is turned left
    	if (distCannonball > 18 && (heading > 12)) {
    		frontShip.setRenderingEnable(false);
    		frontShip.setTranslation(0.0f, -1.5f, -11);
    		// reset the ship at the original position
    		final float NEAR = 13;
    		sceneLeft.setTranslation(posSceneShipX - NEAR, posNearPirate[1], shipZ -11);
    		// Undoes the 1 degree added per advance step, so the ship regains its starting
    		// orientation when it is respawned.
    		sceneLeft.preRotate(-nearRotateSteps, 0.0f, 1.0f, 0.0f);
    		// reset our rotation counter 
    		nearRotateSteps = 0;
    		sceneLeft.setRenderingEnable(false);
    		// While nearShipHit is true the near ship's advance below is frozen. Only the far-ship
    		// hit clears it, and only that hit scores and picks a new attack mode.
    		Assets.nearShipHit = true;
    		if (Assets.isVisible(cannonball)) {
    			final float SUBHIT = -5;
    			explosionSpriteC.setTranslation(cannonTrans[0], cannonTrans[1] + SUBHIT, 
    					cannonTrans[2]);
    			explosionSpriteC.setRenderingEnable(true);
    		}
    		cannonball.setRenderingEnable(false);
    		cannonball.setTranslation(0, 1.0f, -3);
		}
    	
       	// the cannonball hits the far left ship when the ship is turned further left
    	if ((distCannonball > 18) && (heading > 18)) { 
    		frontShip.setRenderingEnable(false);
    		frontShip.setTranslation(0.0f, -1.5f, -11);
    		// reset the ship at the original position
    		final float FAR = 2 * 13;
    		sceneLeftFar.setTranslation(posSceneShipX - FAR, posNearPirate[1], shipZ -11);
    		// Only steps 1 to 89 turned the ship.
    		sceneLeftFar.preRotate(-Math.min(farRotateSteps, 89), 0.0f, 1.0f, 0.0f);
    		// reset our rotation counter 
    		farRotateSteps = 0;
    		if (Assets.isVisible(cannonball)) {
    			final float SUBHIT = -5;
    			explosionSpriteC.setTranslation(cannonTrans[0], cannonTrans[1] + SUBHIT, cannonTrans[2]);
    			explosionSpriteC.setRenderingEnable(true);
    		}
    		sceneLeftFar.setRenderingEnable(false);
    		Assets.nearShipHit = false;
			Assets.bonusCount += 1;
			chooseAttackMode(); // set attack plan/mode
    	}
    	
    	
    	if (posNearPirate[0] > (posSceneShipX - ZHIT)
    			&& Assets.isVisible(sceneLeft)) {
    		// leftship1 has reached the ship
    		frontShip.setRenderingEnable(true);
    		if (distBehind == 0) { // frontshipz = 0
    			if (Assets.isVisible(frontShip)) {
    				explosionSpriteB.setRenderingEnable(true);
    			}
    		}
    	}
    	
    	if (posFarPirate[0] > (posSceneShipX - ZHIT)
    			&& Assets.isVisible(sceneLeftFar)) {
    		// leftshipfar has reached the ship
    		frontShip.setRenderingEnable(true);
    		if (distBehind == 0) {
    			if (Assets.isVisible(frontShip)) {
    				explosionSpriteB.setRenderingEnable(true);
    			}
    		}
    	}
    	
    	int maxNearSteps = 90;
    	
    	if (posNearPirate[0] < posSceneShipX && !Assets.nearShipHit) {
    		if (posNearPirate[0] > posSceneShipX - 12) {
    			// leftship1 just became visible on the left-hand side
    			sceneLeft.setRenderingEnable(true);
    		} 
       		final float XLATE = ZHIT * 4;
       		// These counters are fields shared by moveLeftFleet and moveRightFleet.
       		nearRotateSteps += 1;
       		sceneLeft.translate(XLATE, 0, 0);
       		// Turns 1 degree per frame for steps 1 to 89, while the ship slides 0.2 units per
       		// frame (4 x 0.05) toward the player's x.
       		if (nearRotateSteps < maxNearSteps) {
       			sceneLeft.preRotate(1.0f, 0.0f, 1.0f, 0.0f);
       		}
    	}
    	
    	int maxFarSteps = 90;
    	if (posFarPirate[0] < posSceneShipX) {
    		if (posFarPirate[0] > (posSceneShipX - 17)) {
        		// leftshipfar just became visible on the left-hand side
    			sceneLeftFar.setRenderingEnable(true);
    		}
       		final float XLATE = ZHIT * 4;
  
       		farRotateSteps += 1;
       		sceneLeftFar.translate(XLATE, 0, 0);
       		
       		if ( farRotateSteps < maxFarSteps) {
       			sceneLeftFar.preRotate(1.0f, 0.0f, 1.0f, 0.0f);
       		}
    	}
    	
    	if (Assets.isVisible(frontShip)) {
    		// move the front ship toward the player
    		final float ZLATE = ZHIT * 8;
    		frontShip.translate(0, 0, ZLATE);
 	    	// The captain rises while within 5 units of its start, then sinks.
 	    	if (distBehind < 5) { // frontshipz = 0
 	    		final float YLATE = ZHIT * 2;
   	    	 	frontShip.translate(0, YLATE, 0);
    		}
    		else {
    			// sink
 	    		final float YLATE = ZHIT * -2;
   	    	 	frontShip.translate(0, YLATE, 0);
    		}
    	}
	}  // End of method moveLeftFleet
       	
    
    /**
     * Moves the enemy ships attacking from the right and checks cannon hits on them
     * - mirrors method moveLeftFleet
     * 
     */
    private void moveRightFleet(Mesh sceneRight, Mesh sceneRightFar, Mesh captainShip) {
      	
   		updateShipPosition();
		getForwardVector();
    	
    	// ship position in the scene
		float[] posShip = new float[3];
		shipGroup.getTranslation(posShip);
		float posSceneShipX = shipX + posShip[0];
      	
		// put cannonball in the mix
        float[] cannonTrans = new float[3];
    	cannonball.getTranslation(cannonTrans);
    	float distCannonball = Math.abs(cannonTrans[2]);
    	final float MAXFIREZ = 2;
    	distCannonball = distCannonball - MAXFIREZ;
    	
    	// get enemy ship positions
    	float[]posNearPirate = new float[3];
    	sceneRight.getTranslation(posNearPirate);
    	float[] posCaptain = new float[3];
    	captainShip.getTranslation(posCaptain);
    	float[] posFarPirate = new float[3];
    	sceneRightFar.getTranslation(posFarPirate);
  	
		final float ZHIT = 0.05f;
		float distBehind = Math.abs(posCaptain[2] + 11);
		
		final float MAXZ = 9; // max distance of the captain
		
		if (distBehind > MAXZ) {
			// we lose if the captain gets too close
			Assets.gameOver = true;
		}
		
		// the cannonball hits the near right ship when the ship is turned right
    	if ((distCannonball > 18) && (heading < -12)) {
    		captainShip.setRenderingEnable(false);
    		captainShip.setTranslation(0.0f, -1.5f, -11);
    		// reset the ship at the original position
    		final float NEAR = 13;
    		sceneRight.setTranslation(posSceneShipX + NEAR, posNearPirate[1], shipZ - 11);
    		// The right ships turn -1 degree per step, so the undo here is positive.
    		sceneRight.preRotate(nearRotateSteps, 0.0f, 1.0f, 0.0f);
    		// reset our rotation counter 
    		nearRotateSteps = 0;
    		sceneRight.setRenderingEnable(false);
    		Assets.nearShipHit = true;
    		if (Assets.isVisible(cannonball)) {
    			final float SUBHIT = -5;
    			explosionSpriteC.setTranslation(cannonTrans[0], cannonTrans[1] + SUBHIT, cannonTrans[2]);
    			explosionSpriteC.setRenderingEnable(true);
    		}
    		cannonball.setRenderingEnable(false);
    		cannonball.setTranslation(0, 1.0f, -3);
		}
		
		
       	// the cannonball hits the far right ship when the ship is turned further right
    	if ((distCannonball > 18) && (heading < -18)) {
    		captainShip.setRenderingEnable(false);
    		captainShip.setTranslation(0.0f, -1.5f, -11);
    		// reset the ship at the original position
    		final float FAR = 2 * 13; // distance to capture the far right
    		sceneRightFar.setTranslation(posSceneShipX + FAR, posNearPirate[1], shipZ - 11);
    		sceneRightFar.preRotate(Math.min(farRotateSteps, 89), 0.0f, 1.0f, 0.0f);
    		// reset our rotation counter 
    		farRotateSteps = 0;
    		if (Assets.isVisible(cannonball)) {
    			final float SUBHIT = -5;
    			explosionSpriteC.setTranslation(cannonTrans[0], cannonTrans[1] + SUBHIT, cannonTrans[2]);
    			explosionSpriteC.setRenderingEnable(true);
    		}
    		sceneRightFar.setRenderingEnable(false);
    		Assets.nearShipHit = false;
			Assets.bonusCount += 1;
			chooseAttackMode();
    	}
 
    	if (posNearPirate[0] < (posSceneShipX + ZHIT)
    			&& Assets.isVisible(sceneRight)) {
    		// rightship1 has reached the ship
    		captainShip.setRenderingEnable(true);
    		if (distBehind == 0) { // frontshipz = 0
    			if (Assets.isVisible(captainShip)) {
    				explosionSpriteB.setRenderingEnable(true);
    			}
    		}
    	}
    	
    	if (posFarPirate[0] < (posSceneShipX + ZHIT)
    			&& Assets.isVisible(sceneRightFar)) {
    		// rightshipfar has reached the ship
    		captainShip.setRenderingEnable(true);
    		if (distBehind == 0) {
    			if (Assets.isVisible(captainShip)) {
    				explosionSpriteB.setRenderingEnable(true);
    			}
    		}
    	}
    	
    	int maxNearSteps = 90;
    	
    	// move the near enemy left
    	if (posNearPirate[0] > posSceneShipX && !Assets.nearShipHit) {
    		if (posNearPirate[0] < posSceneShipX + 12) {
    			// rightship1 just became visible on the right-hand side
    			sceneRight.setRenderingEnable(true);
    		} 
       		final float XLATE = -4 * ZHIT;
       		nearRotateSteps += 1;
       		sceneRight.translate(XLATE, 0, 0);
       		if (nearRotateSteps < maxNearSteps) {
       			sceneRight.preRotate(-1.0f, 0.0f, 1.0f, 0.0f);
       		}
    	}
    	
    	// move the far enemy left
    	int maxFarSteps = 90;
    	if (posFarPirate[0] > posSceneShipX) {
    		if (posFarPirate[0] < posSceneShipX + 17) {
        		// rightshipfar just became visible on the right-hand side
    			sceneRightFar.setRenderingEnable(true);
    		}
       		final float XLATE = -4 * ZHIT;
      
       		farRotateSteps += 1;
       		sceneRightFar.translate(XLATE, 0, 0);
       		
       		if (farRotateSteps < maxFarSteps) {
       			sceneRightFar.preRotate(-1.0f, 0.0f, 1.0f, 0.0f);
       		}
    	}
    	
    	// move the front ship toward the player
    	if (Assets.isVisible(captainShip)) {
    		final float ZPOS = ZHIT * 8;
    		captainShip.translate(0, 0, ZPOS);
    		if (distBehind < 5) { // frontshipz = 0
    			final float YPOS2 = 0.1f;
    			captainShip.translate(0, YPOS2, 0);
    		}
    		else { // sink
    			final float YPOS = -(ZHIT * 2);
 	    	 	captainShip.translate(0, YPOS, 0); 
    		}
    	}
	}   // end moveRightFleet
    
    /**
     * Animate sprites after they hit enemies in the scene.
     * @param theSprite The Animated Sprite
     * @param maxFrame The maximum frame in the loop
     * @param maxCol The width of one frame in the sprite image
     * @param maxRow The height of one frame in the sprite image
     */
    
    private void animateSprite(Sprite3D theSprite, int maxFrame, int maxCol, int maxRow) {	
    	// animate sprite and reset at the maximum-frame value
    	if (spriteFrame == maxFrame) {
    		theSprite.setRenderingEnable(false);
    		spriteFrame = 0;
    	}
    	
    	if (Assets.isVisible(theSprite)) {
    		theSprite.setCrop(maxCol * spriteFrame, 0, maxCol, maxRow);
    		spriteFrame++;
    	}
    }
    
} // end class ShipScene
