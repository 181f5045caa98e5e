/*
 * Tutorial hooks that talk to the player only while PataController.me.validateUserInput is 2, the
 * mode level 0 sets: beat prompts for drums on an idle first beat, successfulInput praises,
 * failInput explains a failure.
 */
package game;

/**
 * The tutorial of level 0: records the drums pressed and tells the player through Overlay.talk.
 */
public class Intro {
	static boolean aPressed, sPressed, dPressed;
	static final String[] FAILS = {
		"A beat was missed. Drum on every beat: 1 2 3 4.",
		"Off the beat! Listen to the metronome.",
		"Wait: the army answers now.",
		"Only one drum on each beat.",
		"Start on the first beat.",
		"That is no command. Try S S S A: pata pata pata pon.",
		"Start on the first beat."
	};

	static void beat(int beat, int validMeasures) {
		if (PataController.me.validateUserInput != 2 || beat != 0 || validMeasures > 0)
			return;
		if (!aPressed && !sPressed && !dPressed)
			Overlay.talk("Drum on the beat: A = pon, S = pata, D = chaka.");
		// Cleared on every prompting beat, so the next measure starts with no drums recorded.
		aPressed = sPressed = dPressed = false;
	}

	static void successfulInput() {
		Overlay.talk("Well done! The army obeys.");
		Pinkie.allInputPattern(PataController.me.userInput);
	}

	static void failInput(int type) {
		// type indexes FAILS, so it must be 0 to 6.
		if (PataController.me.validateUserInput == 2)
			Overlay.talk(FAILS[type]);
	}
}
