package game;

import audio.Audio;
import audio.StupidClip;

import java.awt.Component;

import main.Main;

/**
 * Effects of the menu and the boss fight, from the clips Audio loads out of res/sound, and the
 * component that takes the keyboard focus back.
 */
public class QuickSounds {
	/**
	 * Read once, when the class is first used; res/sound must already be loaded by then, or these
	 * stay null.
	 */
	static StupidClip bash12 = Audio.get("bash12"), bash14 = Audio.get("bash14"), cat = Audio.get("cat"),
			keyStick = Audio.get("keyStick"), krumm = Audio.get("krumm"), leafRustle = Audio.get("leafRustle"),
			snd_ok = Audio.get("snd_ok");
	/**
	 * Captures Main.canvas once, when the class loads.
	 */
	static Component musicCanvas = Main.canvas;
}
