package game;

import calc.V3D;

/**
 * Level 3, "Tar": the final level with Gilda. When its music ends the portal opens; the flag
 * holder runs to it and reaching it ends the game.
 */
public class LevelController3 extends LevelController0 {
	static LevelController3 me;
	private Gilda gilda;

	public LevelController3(V3D pos) {
		super(pos, "Tar", 1, 150, 0);
		// Set first, so the static portal() can reach this level; portal() needs a live level.
		me = this;
		gilda = new Gilda(new V3D(250, 100, 0));
		PataController.addEnemy(gilda);
	}

	static void portal() {
		me.gilda.die();
		Pinkie holder = Pinkie.flagHolder;
		// The portal opens 120 units ahead of the flag holder, level with it.
		new Portal(new V3D(holder.pos.x + 120, holder.pos.y, 0));
		holder.mode = Pinkie.RUN;
		holder.targetX = Portal.me.pos.x;
	}

	@Override
	public void step() {
		super.step();
		// The holder counts as arrived from within one unit of the portal.
		if (Portal.me != null && Pinkie.flagHolder.pos.x >= Portal.me.pos.x - 1)
			PataController.me.endLevel(PataController.END_FINAL);
	}

	/** The level's content leaves with it, though Gilda and the portal keep destroy() empty. */
	@Override
	public void destroy() {
		super.destroy();
		me = null;
		// Removed with queryKill, since destroy() does nothing for Gilda or the portal.
		gilda.queryKill();
		if (Portal.me != null)
			Portal.me.queryKill();
		Portal.me = null;
	}
}
