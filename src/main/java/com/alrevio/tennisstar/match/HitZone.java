/*
 * Builds a hit area tied to one player, with group 1000000, shape type 2 and lifetime 1, which
 * reacts to contact with balls in groups 101 to 103. Balls that have bounced twice or more, or are
 * recording, are ignored. A ball of type 12 is passed to its listener's onSpecialState with the
 * target, and the zone is kept. Any other ball is passed on only when its stateTimer equals the
 * player's side, the player is not action-locked and no point menu is open; the zone then disposes
 * itself.
 */
package com.alrevio.tennisstar.match;

import com.solmerex.game.PhysicsBody;

public class HitZone extends TintedSprite {
    public Player target;

    public HitZone(Player player, float x, float y, float z, float w, float h, float depth) {
        super(1000000, x, y, z, w, h, depth);
        target = player;
        setShapeType(2);
        setLifetime(1);
    }

    @Override
    public void dispose() {
        target = null;
        super.dispose();
    }

    @Override
    public void onContact(PhysicsBody body) {
        switch (body.group) {
            // ball groups
            case 101:
            case 102:
            case 103:
                Ball b = (Ball) body;
                if (b.bounceCount >= 2 || b.recording) {
                    break;
                }
                if (b.ballType == 12) {
                    if (b.listener != null) {
                        b.listener.onSpecialState(b, target);
                    }
                    break;
                }
                GameStage s = (GameStage) getOwner();
                Player p = target;
                if (b.stateTimer == p.side && p.actionLocked == 0 && s.getPointMenu() == null &&
                        (b.stateTimer != 1 || s.state != 6)) {
                    // dispose clears target, so the player held in p is what the listener still
                    // receives.
                    dispose();
                    if (b.listener != null) {
                        b.listener.onSpecialState(b, p);
                    }
                }
                break;
        }
    }
}
