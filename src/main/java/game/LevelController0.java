package game;

import audio.Audio;

import calc.V3D;

import io.IOH;

import mechanics.Entity;
import mechanics.Scene;

/**
 * Level 0, "Freidus": the tutorial. Its constructor form with arguments sets up any level: music,
 * tempo, lenience, validation mode, goal, view and overlay, then starts the first clip.
 */
public class LevelController0 extends Entity {
	static final int BEAT_TIME = 500;

	public LevelController0(V3D pos) {
		this(pos, "Freidus", 2, 200, 700);
	}

	LevelController0(V3D pos, String music, int validateUserInput, int lenience, int goalX) {
		super(pos);
		// PataController.me must exist before a level is built.
		PataController c = PataController.me;
		PataController.setMusicName(music);
		c.beatTime = BEAT_TIME;
		c.lenience = lenience;
		c.sweepRetrig = 4;
		c.validateUserInput = validateUserInput;
		c.control = true;
		PataController.goalX = goalX;
		new View(new V3D());
		new Overlay(new V3D()).setDepth(Scene.PARTICLE_DEPTH);
		IOH.addKeyListener(c);
		// Needs the clip "<music>-0" to be loaded in Audio; get returns null for an unknown name.
		c.currentClip = Audio.get(music + "-0");
		// One beat into the clip: 500 × 44100 / 1000 = 22050 frames. Multiplying first keeps int
		// division exact here.
		c.currentClip.setPositionListener(c, c.beatTime * c.currentClip.getFrameRate() / 1000);
		c.currentClip.play();
	}
}
