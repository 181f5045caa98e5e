package game;

import calc.V3D;

import mechanics.DestructionListener;

/**
 * Something the army fights: the flag holder's attack hits it when it is near, and the
 * PataController listens for its destruction.
 */
public interface Enemy {
	void addDestructionListener(DestructionListener listener);
	void removeDestructionListener(DestructionListener listener);
	void hit(int damage);
	/**
	 * The flag holder's attack checks how near the enemy is against this position.
	 */
	V3D getPosition();
}
