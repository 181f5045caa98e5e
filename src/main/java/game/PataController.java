/*
 * Runs one rhythm level. It spawns the squad and the level's controller, keeps the beat from the
 * music clip's position callbacks, checks the player's A/S/D presses against a four-beat input
 * window, and picks the next music pattern from the count of valid measures. soundAction and
 * soundStop call beat(), which records the beat times that keyPressed measures against. beat()
 * also queues work in fields (beatOccured, stampOccured, failOccured, userInputEndTime) that
 * step() later consumes. Each 4-beat group is either an input half or an echo half, and
 * userInputOdd picks which half of the 8-beat cycle takes input. The static me lets enemies
 * register this instance as their destruction listener.
 */
package game;

import audio.Audio;
import audio.JavaSoundListener;
import audio.StupidClip;

import calc.V3D;

import io.IOH;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Arrays;

import main.Main;

import mechanics.DestructionListener;
import mechanics.Entity;
import mechanics.Scene;

public class PataController extends Entity
									implements KeyListener, JavaSoundListener, DestructionListener {
	/**
	 * Enemies added through addEnemy; instanceDestroyed drops each one when it is destroyed.
	 */
	private static ArrayList<Enemy> enemyList = new ArrayList<Enemy>();
	static String[] drums = {"GoHit", "WheeHit", "HeyHit"};
	static String[] pinkie1 = {"Go1", "Whee1", "Hey1"};
	static String[] pinkie2 = {"Go2", "Whee2", "Hey2"};
	static final int GND_Y = 208;
	public static PataController me;
	private static String musicName = null;
	boolean control;
	/**
	 * beatTime is the gap between beats in milliseconds; lenience is the largest distance in
	 * milliseconds that a press may be from its nearest beat.
	 */
	int beatTime, averageDelayTime, lenience;
	int validateUserInput;		// 0 - not validating, 1 - validate, 2 - listen and validate, 3 - recital
	/**
	 * Valid 4-beat groups in a row, reset to 0 by fail(); 10 or more means fever, as isFever
	 * reports.
	 */
	int numValidMeasures;
	boolean userInputValid, failing;
	/**
	 * userInput holds the key pressed on each of the four input beats (0 for A, 1 for S, 2 for D),
	 * or -1 when empty; userDiffs holds each press's distance in ms from its beat.
	 */
	int[] userInput, userDiffs;
	StupidClip currentClip;
	/**
	 * Milliseconds from System.nanoTime; userInputEndTime is -1 while no window check is pending.
	 */
	long nextBeatTime, previousBeatTime, userInputEndTime;
	/**
	 * currentPattern is the numeric suffix of the music clip now playing, and currentBeat counts
	 * every beat since the level started.
	 */
	int currentPattern, currentBeat;
	/**
	 * ignoreStopEvent is raised around deliberate stop() calls, and soundStop does nothing while
	 * it is set.
	 */
	boolean ignoreStopEvent, userInputOdd;
	static boolean win;
	/**
	 * After death, musicVolume falls from 1 to 0 and scales both gain and playback frequency;
	 * currentGain is the per-song gain that it multiplies.
	 */
	private double currentGain, musicVolume;
	private boolean dead;
	public static int beatTimer;
	static boolean marchEnabled = true, attackEnabled = true, defendEnabled = true;
	private boolean failOccured;
	/**
	 * beat() sets these to a beat index, and step() resets them to -1 once handled.
	 */
	private int stampOccured, beatOccured;
	static boolean skipIntro = false;
	private boolean won;
	static int levelIndex = 2;
	public static int goalX = 0;
	/**
	 * Ways a level can end, passed to endLevel; only END_WIN and END_FINAL record progress.
	 */
	static final int END_WIN = 0;
	static final int END_DEAD = 1;
	static final int END_QUIT = 2;
	static final int END_FINAL = 3;

	public PataController(V3D pos) {
		super(pos);
		me = this;
		userInput = new int[4];
		userDiffs = new int[4];
		// -1 marks each input slot as empty, just as -1 marks "nothing queued" for stampOccured
		// and beatOccured.
		Arrays.fill(userInput, -1);
		userInputEndTime = -1;
		stampOccured = -1;
		beatOccured = -1;
		musicVolume = 1;
		startLevel(levelIndex);
	}

	/**
	 * The flag bearer must be created first, because its constructor starts a new Pinkie.pinkies
	 * list that the other eight then join. The others stand at x = 48 + (i + r) * 24 for a random
	 * r in [0,1); for example i = 3 with r = 0.5 gives 132. An index outside 0..3 creates no level
	 * controller.
	 */
	private void startLevel(int index) {
		win = false;
		levelIndex = index;

		new Pinkie(new V3D(160, 179, 0), true); // flag bearer
		for (int i = 0; i < 8; i++) {
			new Pinkie(new V3D(48 + (i + Math.random()) * 24, 179, 0), false);
		}

		if (index == 0) {
			new LevelController0(V3D.ZERO.clone());
		} else if (index == 1) {
			new LevelController1(V3D.ZERO.clone());
		} else if (index == 2) {
			new LevelController2(V3D.ZERO.clone());
		} else if (index == 3) {
			new LevelController3(V3D.ZERO.clone());
		}
	}

	private String getMusicName(int index) {
		return musicName + "-" + index;
	}

	public void step() {
		super.step();
		if (isDestroyed()) return;

		long currentTime = System.nanoTime() / 1000000;
		beatTimer++;

		// The squad counts as dead once every pinkie other than the flag holder is destroyed,
		// unless a LevelController3 exists. On death fail(6) runs once, control stops, and alarm 0
		// ends the level after 120 steps.
		if (!dead) {
			dead = true;
			for (Pinkie p: Pinkie.pinkies) {
				if (p != Pinkie.flagHolder && !p.isDestroyed()) {
					dead = false;
				}
			}
			if (LevelController3.me != null) {
				dead = false;
			}
			if (dead) {
				fail(6);
				control = false;
				alarm[0] = 120;
			}
		} else {
			// Volume drops by 1/60 per step, so it goes from full to 0 in 60 steps. After that the
			// flag holder runs toward Integer.MIN_VALUE, leftward without stopping, and
			// Overlay.white counts down to -1.
			if (musicVolume > 0) {
				musicVolume -= 1.0/60;
				if (musicVolume <= 0) {
					musicVolume = 0;
					Pinkie.flagHolder.mode = Pinkie.RUN;
					Pinkie.flagHolder.headImg = 2;
					Pinkie.flagHolder.eyeImg = 0;
					Pinkie.flagHolder.targetX = Integer.MIN_VALUE;
				}
				currentClip.setGain(musicVolume * currentGain);
				currentClip.setFrequency(musicVolume);
			} else {
				Pinkie.flagHolder.mode = Pinkie.RUN;
				Pinkie.flagHolder.targetX = Integer.MIN_VALUE;
				musicVolume = 0;
				if (Overlay.white > -1) {
					Overlay.white -= 1.0/60;
				} else {
					Overlay.white = -1;
				}
			}
		}

		// Clear the level when the flag holder passes the goal
		if (Pinkie.flagHolder.pos.x > goalX && LevelController3.me == null && !win) {
			control = false;
			validateUserInput = 0;
			Pinkie.allWin();
			win = true;
			Audio.get("Cheer").play();
			ignoreStopEvent = true;
			currentClip.stop();
			ignoreStopEvent = false;
			currentClip = Audio.get("Fanfare");
			// Listening without an action, so the fanfare's end reaches soundStop.
			currentClip.setPositionListener(this, currentClip.getFrameLength());
			currentClip.play();
		}

		// If user validation has ended, check it
		if (userInputEndTime != -1 && currentTime >= userInputEndTime) {
			userInputEndTime = -1;

			// What beat does this user input represent?
			int beatIndex = (currentBeat - 3)%8;
			if (userInputOdd) beatIndex -= 4;
			if (beatIndex < 0) beatIndex += 8;
			if (beatIndex >= 8) beatIndex -=8;

			// In the input half every slot must be filled and validation must be on. The four keys
			// must then match an enabled command: A A S A attacks, S S S A marches, D D S A
			// defends. Recital mode skips the match.
			if (beatIndex == 0) {
				for (int i = 0; i < 4 && userInputValid; i++) {
					if (userInput[i] == -1 || validateUserInput == 0) fail((i == 0)?4:0);
				}
				// Check to see if each 'measure' matched the correct input when appropriate
				if (userInputValid && validateUserInput != 3 && !(userInput[0] == 0 && userInput[1] == 0 && userInput[2] == 1 && userInput[3] == 0 && attackEnabled) &&
						!(userInput[0] == 1 && userInput[1] == 1 && userInput[2] == 1 && userInput[3] == 0 && marchEnabled) &&
						!(userInput[0] == 2 && userInput[1] == 2 && userInput[2] == 1 && userInput[3] == 0 && defendEnabled)) {
					fail(5);
				}
				if (validateUserInput == 2 && userInputValid) Intro.successfulInput();
			}

			// Both halves of a good command add to numValidMeasures, so each command counts 2.
			// After the echo half the slots are cleared for the next input; after the input half
			// the pinkies act out the command, or party in recital.
			if (userInputValid) {
				numValidMeasures++;
				if (beatIndex == 4) {
					Arrays.fill(userInput, -1);
				} else if (validateUserInput == 3) {
					Pinkie.allParty();
				}
				else if (validateUserInput == 1) {
					Pinkie.allInputPattern(userInput);
				}
			} else {
				// After a failure the next group becomes the input half. currentBeat 3 gives a
				// next beat of 4, so userInputOdd becomes true; currentBeat 7 gives 8%8 = 0, so it
				// becomes false.
				userInputOdd = ((currentBeat + 1)%8) == 4;
				userInputValid = true;
				Arrays.fill(userInput, -1);
			}
			// END USER VALIDATION
		}

		// Make the pinkies fail if the failOccured flag has been set
		if (failOccured) {
			Pinkie.allFail();
			failOccured = false;
		}

		if (stampOccured != -1) {
			Stamp s;
			// Integer arithmetic gives x = 32 + (index*160)/3, so index 2 lands at 32 + 106 = 138.
			// The upper stamp shows the beat number 1 to 4, and the lower one shows "pata", or
			// "pon" on the fourth beat.
			s = new Stamp(new V3D(32 + stampOccured%4 * 160/3, 16, 0), (1+stampOccured%4)+"");
			s.followScreen = true;
			s.alpha = 0.5f;
			s = new Stamp(new V3D(32 + stampOccured%4 * 160/3, 48, 0), (stampOccured == 3) ? "pon" : "pata");
			s.alpha = 0.5f;
			s.followScreen = true;
			stampOccured = -1;
		}
		if (beatOccured != -1) {
			// Only even beat indexes reset the shared beatTimer.
			if (beatOccured%2 == 0) beatTimer = 0;
			Pinkie.allBeat(beatOccured, numValidMeasures);
			Intro.beat(beatOccured, numValidMeasures);
			beatOccured = -1;
		}

		// soundStop sets won when the win fanfare finishes.
		if (won) {
			endLevel(END_WIN);
		} else if (IOH.checkKeyPressed(KeyEvent.VK_ESCAPE)) {
			endLevel(END_QUIT);
		}
	}

	public void alarm(int alarmIndex) {
		if (alarmIndex == 0) endLevel(END_DEAD);
	}

	/**
	 * The type numbers only reach Intro and the console. failing is set only when a streak
	 * existed, so a fail from zero plays no fail noise and does not restart the music.
	 */
	private void fail(int type) {
		// Set the failing flag, causing the 'fail' noise to be played at the next bar
		if (numValidMeasures > 0) failing = true;
		numValidMeasures = 0;

		userInputValid = false;

		Intro.failInput(type);

		System.out.println("fail "+type);
	}

	/**
	 * This has two paths. The end of the win fanfare sets won. The end of the clip for the current
	 * pattern picks and starts the next pattern and delivers that beat.
	 */
	public void soundStop(StupidClip c, int milliseconds) {
		if (win && c == currentClip && !ignoreStopEvent) {
			won = true;
		}
		else if (c.getName().endsWith("-"+currentPattern) && !ignoreStopEvent) {
			if (musicName.equals("Tar") && currentPattern != 0) {
				System.out.println("Teh edn");
				LevelController3.portal();
			} else {
				String currentMusic = c.getName();
				// In fever, songs other than Freidus and McFest step through patterns 4 to 7 every
				// four measures past ten: 18 measures gives 4 + (8/4)%4 = 6.
				if (numValidMeasures > 9) {
					if ((numValidMeasures-10) % sweepRetrig == 0) {
						String fever = "Fever"+(int)(1+Math.random()*4);
						Audio.get(fever).setGain(0.66);
						Audio.get(fever).play();
					}
					if (musicName.equals("Freidus"))
					{
						// With m as measures past ten: m%24 of 12 gives 5, 16 gives 6, 20 gives 7,
						// and m%48 == 8 also gives 5; anything else gives 4. For example m = 8
						// gives 5 and m = 32 gives 4.
						if ((numValidMeasures-10)%48 == 8 || (numValidMeasures-10)%24 == 12)
							currentPattern = 5;
						else if((numValidMeasures-10)%24 == 16){
							currentPattern = 6;
						}else if((numValidMeasures-10)%24 == 20){
							currentPattern = 7;
						}else{
							currentPattern = 4;
						}
					}
					else if (musicName.equals("McFest"))
					{
						if ((numValidMeasures-10)%24 == 16 || (numValidMeasures-10)%24 == 20)
							currentPattern = 5;
						else if((numValidMeasures-10)%24 == 8){
							currentPattern = 6;
						}else if((numValidMeasures-10)%24 == 12){
							currentPattern = 7;
						}else{
							currentPattern = 4;
						}
					}else
						currentPattern = 4+((numValidMeasures-10)/4)%4;
				} else if (numValidMeasures > 1) {
					// With 2 to 9 valid measures, Tar uses 1, pattern 2 moves to 3, pattern 3
					// repeats itself, and others move to 2. Below that, pattern 0 moves to 1,
					// except for Tar.
					if (musicName.equals("Tar")) {
						currentPattern = 1;
					} else if (currentMusic.endsWith("-2")) {
						currentPattern = 3;
					} else if (currentMusic.endsWith("-3")) {
					} else {
						currentPattern = 2;
					}
				} else if (currentMusic.endsWith("-0") && !musicName.equals("Tar")) {
					currentPattern = 1;
				} else {
					currentPattern = 0;
				}
				// Parasprite and McFest get their own gains, higher in fever; other songs use 1.
				// The gain is kept in currentGain so the death fade can rescale it.
				double g = 1;
				currentClip = Audio.get(getMusicName(currentPattern));
				currentClip.play();
				if (musicName.equals("Parasprite")) {
					if (numValidMeasures >= 10) {
						g = 0.92;
					} else {
						g = 0.6;
					}
				}
				if (musicName.equals("McFest")) {
					if (numValidMeasures >= 10) {
						g = 0.92;
					} else {
						g = 0.825;
					}
				}
				currentGain = g;
				g *= musicVolume;
				// The first callback comes one beat in (500 ms at 44100 frames/s is 22050 frames).
				// beat() runs right away because the clip start is itself a beat.
				currentClip.setPositionListener(this, beatTime * currentClip.getFrameRate() / 1000);
				currentClip.setGain(g);
				currentClip.setFrequency(musicVolume);
				beat();
			}
		}
	}

	/**
	 * Records progress as levelIndex+2 on a win or final ending. It stops the clip with
	 * ignoreStopEvent raised so soundStop starts no new pattern, destroys every live entity, and
	 * opens the Menu.
	 */
	public void endLevel(int type) {
		if (type == END_FINAL || type == END_WIN) {
			Menu.setProgress(levelIndex+2);
		}
		Overlay.talk(null);
		Pinkie.pinkies = new ArrayList<Pinkie>();
		Pinkie.flagHolder = null;
		ignoreStopEvent = true;
		currentClip.stop();
		ignoreStopEvent = false;
		Overlay.white = 0;
		for (Entity e: Scene.getInstances()) {
			if (!e.isDestroyed()) e.destroy();
		}
		new Menu(new V3D());
	}

	public void keyPressed(KeyEvent e) {
		// A press is matched to the closer beat. With beatTime 500, a press 400 ms after a beat is
		// 100 ms before the next, so diff is 100 and the index moves to the next beat.
		int timeSincePrev = (int) (System.nanoTime()/1000000 - previousBeatTime);
		int timeUntilNext = (int) (nextBeatTime - System.nanoTime()/1000000);
		int beatIndex = currentBeat%8;
		// userInputOdd makes odd-numbered bars the 'input' bar
		if (userInputOdd) beatIndex -= 4;
		int diff;
		if (timeSincePrev < timeUntilNext) {
			diff = timeSincePrev;
		} else {
			diff = timeUntilNext;
			beatIndex++;
		}
		if (beatIndex < 0) beatIndex+=8;
		if (beatIndex >= 8) beatIndex-=8;
		
		// Without control, or during the echo half, a press makes no sound and no stamp.
		if (!control || beatIndex >=4) return;

		if (true) {
			int key = e.getKeyCode();
			int beat = -1;
			String stamp = "";
			if (key == KeyEvent.VK_A) {
				beat = 0;
				stamp = "pon";
				Intro.aPressed = true;
			} else if (key == KeyEvent.VK_S) {
				beat = 1;
				stamp = "pata";
				Intro.sPressed = true;
			} else if (key == KeyEvent.VK_D) {
				beat = 2;
				stamp = "chaka";
				Intro.dPressed = true;
			}

			if (beat != -1) {
				if (validateUserInput != 3) new Stamp(new V3D(View.x + 48+ beat*(View.width-96.0)/2, View.y + ((beat == 1) ? 48 : 80), 0), stamp);
				Audio.get(drums[beat]).play();

				// A press fails if it is farther than lenience from its beat (1), repeats a filled
				// beat (3), or comes after an empty earlier beat (6 for the first beat, 0
				// otherwise).
				if (userInputValid) {
					if (beatIndex >= 4) {
						fail(2);
					} else if (diff > lenience) {
						fail(1);
					} else {
						if (userInput[beatIndex] != -1) {
							fail(3);
						} else {
							// check to make sure previous beats were also validated
							for (int i = 0; i < beatIndex && userInputValid; i++) {
								if (userInput[i] == -1) fail((i==0)?6:0);
							}

							// success, set the beat value
							if (userInputValid) {
								userInput[beatIndex] = beat;
								userDiffs[beatIndex] = diff;
							}
						}
					}
				}
			}
		}
	}

	public void keyReleased(KeyEvent e) {}

	public void keyTyped(KeyEvent e) {}

	/**
	 * Period, in valid measures past the tenth, at which fever voices replay and the sweep sounds
	 * retrigger; it is used as a modulus.
	 */
	int sweepRetrig;
	
	/**
	 * Re-arms the listener one beat later. It stops re-arming within 1000 frames of the clip's
	 * end, where soundStop starts the next clip and delivers the beat instead.
	 */
	public void soundAction(StupidClip c, int position) {
		int nextPosition = position + beatTime * c.getFrameRate() / 1000;
		if (nextPosition < c.getFrameLength() - 1000) c.setPositionListener(this, nextPosition);

		beat();
	}

	private void beat() {
		// These millisecond times are what keyPressed measures each press against.
		previousBeatTime = System.nanoTime() / 1000000;
		nextBeatTime = previousBeatTime + beatTime;
		currentBeat++;
		int beatIndex = currentBeat%8;

		if (userInputOdd) beatIndex -= 4;
		if (beatIndex < 0) beatIndex+=8;
		if (beatIndex >= 8) beatIndex-=8;

		int eightIndex = beatIndex;

		// Echo each validated beat in the answering half of the bar
		if (beatIndex >= 4 && numValidMeasures > 0) {
			beatIndex -= 4;
			if (userInput[beatIndex] != -1) {
				if (validateUserInput != 3) {
					String[] src = pinkie1;
					// Slots 1 and 3 use the second voice set and slots 0 and 2 the first; the
					// stored key index picks the voice and the drum.
					if (beatIndex == 3 || beatIndex == 1) src = pinkie2;
					StupidClip c = Audio.get(src[userInput[beatIndex]]);
					c.setGain(0.75);
					c.play();
				}
				Audio.get(drums[userInput[beatIndex]]).play();
			}
		}
		// The metronome plays on input beats while listening (mode 2) or while there is no streak.
		// It is silent when validation is off, and in recital after pattern 0. Here beatIndex
		// still equals eightIndex.
		if ((validateUserInput == 2 || numValidMeasures == 0) && eightIndex < 4 && validateUserInput != 0 && !(currentPattern != 0 && validateUserInput == 3)) {
			// Play input metronomes
			if (beatIndex == 0) {
				Audio.get("metronome1").play();
				Audio.get("metronome1").setGain(musicVolume);
			} else {
				Audio.get("metronome2").play();
				Audio.get("metronome2").setGain(musicVolume);
			}
			if (validateUserInput == 2) stampOccured = beatIndex;
		}

		// This is 0 to 3 in the echo half when a streak exists, and 4 to 7 otherwise.
		beatOccured = beatIndex;

		// Sweep sounds around entering and retriggering fever
		if (currentBeat % 4 == 0 && validateUserInput != 3 && validateUserInput != 0) {
			// A sweep up plays at streak 1, at 9, and one group before each retrigger; a sweep
			// down follows one group later at 2, at 10, and at each retrigger.
			if (numValidMeasures == 1|| numValidMeasures == 9 || (numValidMeasures-10)%sweepRetrig == sweepRetrig-1) {
				Audio.get(musicName+"-SweepUp").play();
			}
			if (numValidMeasures == 2 || numValidMeasures == 10 || (numValidMeasures-10)%sweepRetrig == 0) {
				Audio.get(musicName+"-SweepDown").play();
			}
		}
		if (currentBeat % 4 == 3) {
			// The window closes half a beat before the next beat: with beatTime 500 and the next
			// beat at 10000, it closes at 9750.
			userInputEndTime = nextBeatTime - beatTime/2;
		}

		// Play failure noise
		if (currentBeat % 4 == 0 && failing) {
			if (validateUserInput == 1){
				Audio.get("Fail"+(int)(1+Math.random()*4)).play();
				failOccured = true;
			}
			if(validateUserInput != 0 && validateUserInput != 3){
				Audio.get("Fail").play();
			}
			failing = false;
			if (validateUserInput != 3) {
				// Restart the music from pattern 0
				currentPattern = 0;
				ignoreStopEvent = true;
				// The listener is cleared before stopping, so the old clip sends no more beats.
				currentClip.setPositionListener(null, 0);
				currentClip.stop();
				ignoreStopEvent = false;
				currentClip = Audio.get(getMusicName(currentPattern));
				currentClip.setPositionListener(this, beatTime * currentClip.getFrameRate() / 1000);
				currentClip.play();
			}
		}
	}

	public static void addEnemy(Enemy e) {
		enemyList.add(e);
		// Registering me means that when the enemy is destroyed, instanceDestroyed removes it from
		// the list.
		e.addDestructionListener(me);
	}

	public static void removeEnemy(Enemy e) {
		enemyList.remove(e);
		e.removeDestructionListener(me);
	}

	public static ArrayList<Enemy> getEnemyList() {
		return enemyList;
	}

	public void destroy() {
		super.destroy();
		// Removes the key listener so a destroyed controller gets no more key presses.
		Main.canvas.removeKeyListener(this);
	}

	public void instanceDestroyed(Entity e) {
		if (e instanceof Enemy) {
			enemyList.remove(e);
		}
	}

	public boolean isFever() {
		if (numValidMeasures >= 10) return true;
		else return false;
	}

	public static void setMusicName(String name) {
		// Unloads the previous song's directory before loading the new one, then asks for garbage
		// collection.
		if (musicName != null) Audio.unloadDir("res/music/"+musicName);
		musicName = name;
		Audio.loadDir("res/music/"+musicName);
		Runtime.getRuntime().gc();
	}
}
