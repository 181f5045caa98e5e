package game;

import audio.JavaSoundListener;
import audio.StupidClip;

import calc.V3D;

import graphics.Tex;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import main.Main;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLContext;

import mechanics.Entity;
import mechanics.Scene;

/**
 * Title menu: arrow keys move selected, and scroll eases toward it each step.
 */
public class Menu extends Entity implements AnimationListener, JavaSoundListener, KeyListener {
	PonyAnimator pony;
	int count;
	float scroll;
	static String[] name;
	static final int BUTTONS=6;
	private static int progress;
	int selected;
	private int start=0;
	private boolean redrawn;
	/**
	 * Entries with an index above progress are locked: they show padded and cannot be started.
	 */
	public static void setProgress(int p){
		progress=p;
		GameManager.saveOption("progress", ""+p);
	}
	/** Takes the progress saved in the options file, if any. */
	public static void readProgress(){
		Properties options=new Properties();
		try(FileInputStream in=new FileInputStream(GameManager.OPTIONS)){
			options.load(in);
			progress=Integer.parseInt(options.getProperty("progress", ""+progress));
		} catch(IOException e){
			// nothing saved yet
		}
	}
	public Menu(V3D position) {
		super(position);
		readProgress();
		Ample.setMusic("Our princess Is in another Castle.wav");
		PonyAnimator.loadFrames("pony/menu.stupid.anim");
		pony=new PonyAnimator(new V3D(), false);
		// The menu steps and draws its pony itself.
		Scene.removeInstance(pony);
		pony.setPos(36, 32);
		pony.play();
		pony.setAnimationListener(this);
		pony.scale=2;
		float Q=(320-96);
		// Start frame is 0 to 4 and fpos falls between -2Q and 0, with Q 224.
		pony.frame=(int) (Math.random()*5);
		pony.fpos=(int) (Q-(Q*2*Math.random()+Q));
		
		pony.bounceHeight=1;
		pony.bounce=(Math.random()>0.25);
		
		// The array has BUTTONS+1 slots; the last stays null for quit(), and UP and DOWN wrap over
		// 0..BUTTONS-1.
		name=new String[BUTTONS+1];
		String[] n=name;
		n[0]="Adventure";
		n[1]="Stage Select";
		n[2]="Party";
		n[3]="Blue Ponies";
		n[4]="Palette Swap";
		n[5]="Secrets";
		selectable(false);
		Main.canvas.addKeyListener(this);
		
	}

	@Override
	public void destroy() {
		super.destroy();
		pony.destroy();
		Main.canvas.removeKeyListener(this);
	}
	@Override
	public void alarm(int alarmId) {
		
	}
	@Override
	public void step() {
		pony.step();
		//ease the scroll position towards the selected entry
		double gap=selected-scroll;
		float scrollStep=(float) gap;
		// Far gaps snap nearly at once (eight tenths of the gap), near ones ease at 10 to 30 percent
		// a step.
		if(gap>2.95 || gap<-2.95){
			scrollStep*=0.8;
		} else if(gap>2 || gap<-2){
			scrollStep*=0.3;
		} else if(gap>1 || gap<-1){
			scrollStep*=0.2;
		} else {
			scrollStep*=0.1;
		}
		// Under 0.008 the scroll snaps onto the entry so it settles exactly; scroll equality is
		// tested in soundAction.
		if(scrollStep<0.008&&scrollStep>-0.008) scroll=selected;
		else if(scrollStep<0.02&&scrollStep>-0.02) scroll+=scrollStep/10f;
		else scroll+=scrollStep;
		
		// Runs once, after clock 16, rebuilding the hue table as i/36 wrapped to [0,1) shifted by
		// 0.05.
		if((GameManager.extraBuggerPalettes&&GameManager.clock>16&&!redrawn)){
			for(int i=0;i<PonyAnimator.HUE_TABLE.length;i++)
				PonyAnimator.HUE_TABLE[i]=(float) ((i/36.0 -0.05)%1.0);
			redrawn=true;
			GameManager.extraBuggerPalettes=false;
			QuickSounds.cat.play();
			QuickSounds.musicCanvas.requestFocus();
		}
	}
	
	@Override
	public void render() {
		Overlay.defineOverlayMatrix();
		GL2 gl=GLContext.getCurrentGL().getGL2();
		// A level's View leaves fog on.
		gl.glDisable(GL2.GL_FOG);
		pony.render();
		float s=0.2f;
		if(GameManager.bored){
			if(GameManager.clock%3==0) s=0;
			
		}
		gl.glTranslated(112, 120, 0);
		// The null QUIT slot is not an entry to draw.
		for(int i=0;i<BUTTONS;i++){
			if(GameManager.bored){
				gl.glColor3f((float)Math.random()+s, (float)Math.random()+s, (float)Math.random()+s);
			}
			TextManager.courierNew.draw( ((progress>=i)? "" : "ÄÄÄÄÄÄ") + name[i] + ((progress>=i)? "" : "ÄÄÄÄÄÄ"),
					-280, (int)(-280+(i-scroll)*42));
		}

		if(GameManager.bored) gl.glColor3f((float)Math.random()+s, (float)Math.random()+s, (float)Math.random()+s);
		TextManager.courierNew.draw( ((progress>=selected)? "" : "ÄÄÄÄÄÄ") + name[selected] + ((progress>=selected)? "" : "ÄÄÄÄÄÄ"),
				-280, -280);
		
	}
	@Override
	public void ponyAnimatorAnimationComplete(int animation) {
		pony.play();
		
	}
	@Override
	public void soundStop(StupidClip clip, int milliseconds) {
		
	}
	@Override
	public void soundAction(StupidClip clip, int position) {
		// Any sound action ends the program; the MASTER entry with a non-looping clip first saves
		// the dawn option.
		GameManager.sparePlayer=false;
		GameManager.clock=-35;
		QuickSounds.keyStick.play();
		if(scroll==TitleScreen.DUBSTEP) GameManager.bored=true;
		else if (scroll==TitleScreen.MASTER&& clip.loops==0) {
			GameManager.newDawn=true;
			GameManager.saveOption("start_dawn","true");
			Main.error("Notice", "<br><br><u>Our Princess Is In Another Castly Mode</u><br><br><br>"
					+ "Please restart the game to load Our Princess Is in Another Castly<br><br><br>"
					+ "<center><b>or else you idiot</b><"+"/center><br><br><br>" +
					"||||||||  ++++++++  |||||||| <br>" +
					"||||||||  +            || <br>" +
					"||||||||  +            || <br>" +
					"||||||||  +            || <br>" +
					"||        ++++++++    ||<br>");
		}
		Main.canvas.setVisible(false);
		
		System.exit(0);
	}
	@Override
	public void keyPressed(KeyEvent e) {
		// Menu keys are also passed to the player as releases.
		Main.io.keyReleased(e);
		switch(e.getKeyCode()){
		case KeyEvent.VK_ESCAPE: quit();break;
		case KeyEvent.VK_Z:
		case KeyEvent.VK_ENTER:case KeyEvent.VK_SPACE:
			if(progress>=selected){
				if(selected==TitleScreen.SURPRISE) GameManager.surprised=true;
				QuickSounds.snd_ok.play();

			
						GameManager.endQuest(pony.getPosition().x,selected);
						
			}
		break;
		case KeyEvent.VK_UP: 
			selected--;
			// Up from 0 wraps to the last entry and down past it wraps to 0.
			if(selected<0) selected=BUTTONS-1;
			break;
		case KeyEvent.VK_DOWN: 
			selected++;
			if(selected>=BUTTONS) selected=0;
			break;
			
		}
		
		
	}
	/**
	 * While selectable the menu listens to its music, so the music's next sound action reaches
	 * soundAction.
	 */
	private void selectable(boolean b) {
		Ample.music.setPositionListener(b ? this : null, 0);
	}

	private void quit() {
		selected=TitleScreen.QUIT;
		pony.getPosition().x=50;
		selectable(true);
	}
	
	@Override
	public void keyReleased(KeyEvent e) {
		
	}
	@Override
	public void keyTyped(KeyEvent e) {
		
	}
}
