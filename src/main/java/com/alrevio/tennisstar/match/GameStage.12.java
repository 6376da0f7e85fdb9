package com.alrevio.tennisstar.match;

import android.graphics.Bitmap;
import com.solmerex.game.AnimatedSprite2;
import com.solmerex.game.BodyManager;
import com.solmerex.game.ByteStream;
import com.solmerex.game.FloatRect;
import com.solmerex.game.PhysicsBody;
import com.solmerex.game.SceneNode;
import com.solmerex.game.TimerListener;
import com.solmerex.game.Vector3;
import com.solmerex.game.Viewpoint;
import com.solmerex.render.Gl2dDraw;
import com.solmerex.render.Sprite;
import com.solmerex.util.MathUtil;
import com.solmerex.util.RandomUtil;
import com.alrevio.tennisstar.costume.Sparkle;
import com.alrevio.tennisstar.mainmenu.asset.MenuAssetLoader;
import com.alrevio.tennisstar.mainmenu.save.CoinWallet;
import com.alrevio.tennisstar.mainmenu.save.SaveManager;
import com.alrevio.tennisstar.mainmenu.equipment.EquipmentManager;
import com.alrevio.tennisstar.mainmenu.window.ChoiceListener;
import com.alrevio.tennisstar.mainmenu.window.MessageDialog;
import com.alrevio.tennisstar.widget.EffectListener;
import com.alrevio.tennisstar.widget.SpriteEffect;
import com.alrevio.tennisstar.widget.TimedItemListener;
import com.alrevio.tennisstar.modeselect.ModeSelectListener;
import com.alrevio.tennisstar.multiplayer.RealtimeListener;
import com.alrevio.tennisstar.multiplayer.RealtimeMultiplayer;
import com.alrevio.tennisstar.tutorial.TutorialListener;

public class GameStage extends BodyManager implements TimerListener, BallListener, EffectListener, TimedItemListener, CompletionListener, ModeSelectListener, RealtimeListener, TutorialListener, ChoiceListener, NumberWidgets.NumberListener
{
    public float cameraDistance;
    public int gameTime;
    public float gameSpeed;
    public int setCount;
    public Ball mainBall;
    public Sprite shadowSprite;
    public Sprite netSprite;
    public Sprite courtSprite;
    public Sprite[] crowdSprites;
    public int matchType;
    public int level;
    private String photoPath3;
    private long lastFrameTime;
    private int frameCount;
    private long accumulator;
    private int frameCounter;
    private StageCallback _multiplayerCallback;
    private RealtimeMultiplayer _multiplayerRoomState;
    private boolean _multiplayerSkipFrame;
    private int _multiplayerFinish;
    private int _multiplayerNextId;
    private boolean _multiplayerIsHolding;
    private boolean _multiplayerSendReady;
    public boolean paused;
    public boolean _multiplayerActive;
    public int courtShape;
    public int surface;
    public Ball secondBall;
    public int cameraType;
    public String _multiplayerOpponentName;
    public int _multiplayerTag;
    public String opponentId;
    private String opponentName;
    private String pendingMessage;
    private String photoPath2;
    public int modeType;
    private int _multiplayerLeaveState;
    private Gl2dDraw camera;
    public int currentSet;
    public int winPoints;
    public int winGames;
    public int aiSkill;
    public int activePlayer;
    public int singlesMode;
    public int selectedOpponent;
    public int cpuTarget;
    public int cpuAggression;
    public int pull;
    private boolean isHolding;

    // Sends the packet to the opponent; messages 1007-1016 are dropped while holding
    public void handleNetworkPacket(ByteStream packet)
    {
        // Nothing is sent without an active session, a room, an opponent id and an unfinished
        // match.
        if (_multiplayerActive && _multiplayerRoomState != null && opponentId != null && _multiplayerFinish == 0)
        {
            // Because this check runs first, 1008-1011 are dropped while holding even though the
            // switch below would send them reliably.
            if(_multiplayerIsHolding)
            {
                switch (MathUtil.readInt(packet.data, 0)) {
                    case 1007:
                    case 1008:
                    case 1009:
                    case 1010:
                    case 1011:
                    case 1012:
                    case 1013:
                    case 1014:
                    case 1015:
                    case 1016:
                        return;
                }
            }

            // Until send-ready is set, only message 1006 may go out; every other message is
            // dropped without being queued.
            if (_multiplayerSendReady || MathUtil.readInt(packet.data, 0) == 1006)
            {
                boolean sendError = false;
                try {
                    switch (MathUtil.readInt(packet.data, 0)) {
                        // 1001 and 1004 go out twice, once unreliable and once reliable, each with
                        // the buffer range from 0 to writePos.
                        case 1001:
                        case 1004:
                            _multiplayerRoomState.sendUnreliableMessage(opponentId, MathUtil.copyBytes(packet.data, 0, packet.writePos));
                            _multiplayerRoomState.sendReliableMessage(opponentId, MathUtil.copyBytes(packet.data, 0, packet.writePos));
                            break;
                        // These go out reliable only; any message not listed here or above goes
                        // out unreliable only.
                        case 1005:
                        case 1006:
                        case 1008:
                        case 1009:
                        case 1010:
                        case 1011:
                            _multiplayerRoomState.sendReliableMessage(opponentId, MathUtil.copyBytes(packet.data, 0, packet.writePos));
                            break;
                        default:
                            _multiplayerRoomState.sendUnreliableMessage(opponentId, MathUtil.copyBytes(packet.data, 0, packet.writePos));
                            break;
                    }
                } catch (Exception e) {
                    // Any exception while sending ends the match as state 1, and the check at the
                    // top then blocks every later packet.
                    sendError = true;
                }

                if (sendError)
                {
                    log("GameStage", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! 3");
                    if (_multiplayerFinish == 0)
                        _multiplayerFinish = 1;
                }

            }
        }
    }

    public void exit(boolean won)
    {
        // This flag makes exit run only once; later calls return at once, whatever the outcome.
        if (_multiplayerSkipFrame)
            return;
        _multiplayerSkipFrame = true;

        if (getEffectById(2) != null) {
            getEffectById(2).dispose();
        }

        // The room is left even when no opponent name is set; the teardown and the result dialog
        // below need one.
        if (_multiplayerRoomState != null)
            _multiplayerRoomState.leaveCurrentRoom();

        if (_multiplayerOpponentName != null)
        {
            playSound();

            if (findMainBall() != null)
                findMainBall().dispose();

            if (getPowerGauge() != null)
                getPowerGauge().dispose();

            if (getPointMenu() != null)
                getPointMenu().dispose();

            setRallyState(0);

            // Both outcomes use the same effect and scale; only the text (33 or 34) and the tag
            // (30023 or 30024) differ, and the tag tells the two dialogs apart.
            if (won) {
                createPowerEffect(200).setScale(10.0F);
                MessageDialog dialog = addDialog(getGameText(33), 2, this);
                dialog.setTag(30023);
                dialog.setScale(10.0F);
            } else {
                createPowerEffect(200).setScale(10.0F);
                MessageDialog dialog = addDialog(getGameText(34), 2, this);
                dialog.setTag(30024);
                dialog.setScale(10.0F);
            }
        }
    }

    /**
     * Ids are tag * 1000000 + counter, so tag 2 on its third call gives 2000003. Once the counter
     * reaches 1000000, ids run into the next tag's range.
     */
    public int nextId()
    {
        _multiplayerNextId++;
        return _multiplayerTag * 1000000 + _multiplayerNextId;
    }

    public TintedSprite findTaggedChild(int tag)
    {
        int i = 0;

        while (true)
        {
            PhysicsBody child;
            if ((child = getFloatingSprite(i++)) == null)
                return null;

            // Only groups 1001-1999 are cast to TintedSprite, and they are matched by playerIndex.
            // The scan stops at the first null child.
            if (child.group > 1000 && child.group < 2000 && ((TintedSprite) child).playerIndex == tag)
                return (TintedSprite)child;
        }
    }

    /**
     * Types 0, 2 and 3 capture a new photo. Type 1 only returns the last stored type 1 path and is
     * null before one exists. Any other type gives null.
     */
    public String getPhotoPath(int type)
    {
        String photoPath1 = null;

        switch (type)
        {
            case 0:
            case 2:
            case 3:
                photoPath1 = capturePhoto(type);
                break;

            case 1:
                photoPath1 = pendingMessage;
                break;
        }

        return photoPath1;
    }

    public Bitmap getPhotoBitmap()
    {
        return camera.getScreenBitmap();
    }

    public int getPhotoWidth()
    {
        return camera.getSavedWidth();
    }

    public int getPhotoHeight()
    {
        return camera.getSavedHeight();
    }

    public String capturePhoto(int type)
    {
        clearPendingTexture();
        Gl2dDraw camera = this.camera;
        Viewpoint view = getViewpoint();
        Player subject = findActivePlayer();
        Player partner = findPartner();
        Player opponent = findOpponent();

        // The eye, the target and both players' positions and headings are saved first, because
        // posing for the photo moves them and they are restored after the save.
        Vector3 savedEye = new Vector3(view.position);
        Vector3 savedTarget = new Vector3(view.targetX, view.targetY, view.targetZ);
        Vector3 linePosition1 = new Vector3(subject.position);
        float lineAngle1 = subject.getHeading();
        Vector3 linePosition2;
        float lineAngle2;
        float lineScale;
        if (partner != null)
        {
            linePosition2 = new Vector3(partner.position);
            lineAngle2 = partner.getHeading();
            lineScale = partner.getScale();
        }
        else
        {
            lineScale = 0.0F;
            lineAngle2 = 0.0F;
            linePosition2 = null;
        }

        camera.beginFbo();
        switch (type)
        {
            case 0:
            case 2:
            case 3:
                // The scene photo uses a fixed camera: eye at (20, -34, 660) looking at (1000,
                // -94, 1000). The same call restores the saved view afterwards.
                addBody(20.0F, -34.0F, 660.0F, 1000.0F, -94.0F, 1000.0F);

                float angle = MathUtil.angleBetween(view.position.x, view.position.z, view.targetX, view.targetZ);
                // A wider-than-tall view turns the pose 8 degrees further.
                if (camera.viewWidth > camera.viewHeight) {
                    angle += 8.0F;
                }

                // angle2 is taken before the pose tweaks below, so the partner keeps its offset
                // even when a pose moves the subject's angle.
                float angle2 = angle + 8.0F;

                int frame = 0;
                int action;
                // random pose: action and frame
                switch (RandomUtil.randomInt(0, 12))
                {
                    case 0:
                        switch (RandomUtil.randomInt(0, 2)) {
                            case 0:
                                frame = 20;
                                angle -= 2.0F;
                                break;
                            case 1:
                                angle -= 2.0F;
                                frame = 26;
                                break;
                        }
                        action = 0;
                        break;
                    case 1:
                        frame = 12;
                        angle -= 6.0F;
                        action = 1;
                        break;
                    case 2:
                        frame = 13;
                        action = 2;
                        break;
                    case 3:
                        switch (RandomUtil.randomInt(0, 3)) {
                            case 0:
                                frame = 13;
                                break;
                            case 1:
                                frame = 22;
                                break;
                            case 2:
                                frame = 25;
                                angle -= 1.0F;
                                break;
                        }
                        action = 3;
                        break;
                    case 4:
                        frame = 2;
                        action = 6;
                        break;
                    case 5:
                        switch (RandomUtil.randomInt(0, 4)) {
                            case 0:
                                frame = 12;
                                angle -= 2.0F;
                                break;
                            case 1:
                                frame = 17;
                                break;
                            case 2:
                                frame = 21;
                                angle -= 4.0F;
                                break;
                            case 3:
                                frame = 32;
                                angle -= 2.0F;
                                break;
                        }
                        action = 7;
                        break;
                    case 6:
                        frame = 10;
                        action = 14;
                        break;
                    case 7:
                        switch (RandomUtil.randomInt(0, 2)) {
                            case 0:
                                frame = 15;
                                break;
                            case 1:
                                frame = 30;
                                angle -= 3.0F;
                                break;
                        }
                        action = 16;
                        break;
                    case 8:
                        switch (RandomUtil.randomInt(0, 6)) {
                            case 0:
                                frame = 18;
                                break;
                            case 1:
                                frame = 22;
                                break;
                            case 2:
                                frame = 26;
                                break;
                            case 3:
                                frame = 40;
                                angle -= 4.0F;
                                break;
                            case 4:
                                frame = 44;
                                angle -= 2.0F;
                                break;
                            case 5:
                                frame = 46;
                                break;
                        }
                        action = 17;
                        break;
                    case 9:
                        frame = 38;
                        action = 18;
                        break;
                    case 10:
                        frame = 13;
                        action = 21;
                        break;
                    // Any value not listed falls here: action 10 with frame 0.
                    default:
                        action = 10;
                        break;
                }

                // The subject stands 270 units from the eye and turns to face it; the partner does
                // the same at angle2 and is shown at 0.7 of its saved scale.
                subject.setPosition(view.position.x + MathUtil.yComponent(angle, 270.0F), subject.position.y, view.position.z + MathUtil.xComponent(angle, 270.0F));
                subject.faceTarget(view.position.x, view.position.z);
                if (partner != null)
                {
                    partner.setPosition(view.position.x + MathUtil.yComponent(angle2, 270.0F), partner.position.y, view.position.z + MathUtil.xComponent(angle2, 270.0F));
                    partner.faceTarget(view.position.x, view.position.z);
                    partner.applyScale(0.7F * lineScale);
                }

                subject.changeActionFull(action, true, false);
                Sprite bodyModel = subject.getBodyModel();
                // Frames in the pose table count from 1, so 1 is subtracted; the default pose
                // passes -1.
                bodyModel.setFrameWithLimit(frame - 1, -1);
                // allocate(true) stays in effect only around the draws and is undone right after
                // the partner is drawn.
                subject.allocate(true);

                drawSelected(true, camera);

                // Draw order sets layering: selected bodies, types 10000 and 10001, the subject's
                // events 10011, 10010, 10012 and 10009, then the players.
                getNthChildByType(10000, 0).draw(camera);
                getNthChildByType(10001, 0).draw(camera);

                if (findEventFor(10011, subject) != null) {
                    findEventFor(10011, subject).draw(camera);
                }
                if (findEventFor(10010, subject) != null) {
                    findEventFor(10010, subject).draw(camera);
                }
                if (findEventFor(10012, subject) != null) {
                    findEventFor(10012, subject).draw(camera);
                }
                if (findEventFor(10009, subject)!= null) {
                    findEventFor(10009, subject).draw(camera);
                }

                subject.draw(camera);
                if (partner != null)
                    partner.draw(camera);

                subject.allocate(false);

                // The title image is drawn in ortho after the scene, so it overlays the photo.
                camera.applyOrtho();
                camera.drawTextureScaled(MenuAssetLoader.menuTitleImages[0], 50.0F, 50.0F, 0, 0.7F);
                subject.changeActionFull(10, true, false);
                break;

            case 1:
                float ballX = subject.position.x;
                float ballY = subject.position.y;
                float ballZ = subject.position.z;

                // While holding, the camera sits 110-150 units from the subject and looks near the
                // opponent, so an opponent must exist here. Otherwise it sits 110-350 units away
                // and looks near the subject.
                if (isHolding)
                {
                    float randAng1 = RandomUtil.randomFloat(0.0F, 360.0F);
                    float randDist1 = RandomUtil.randomFloat(110.0F, 150.0F);
                    addBody(ballX + MathUtil.yComponent(randAng1, randDist1), RandomUtil.randomFloat(-40.0F, -80.0F), ballZ + MathUtil.xComponent(randAng1, randDist1), opponent.position.x + RandomUtil.randomFloat(-100.0F, 100.0F), opponent.position.y + RandomUtil.randomFloat(-50.0F, 50.0F), opponent.position.z + RandomUtil.randomFloat(-20.0F, 20.0F));
                }
                else
                {
                    float randAng1 = RandomUtil.randomFloat(0.0F, 360.0F);
                    float randDist1 = RandomUtil.randomFloat(110.0F, 350.0F);
                    addBody(ballX + MathUtil.yComponent(randAng1, randDist1), RandomUtil.randomFloat(-50.0F, -150.0F), ballZ + MathUtil.xComponent(randAng1, randDist1), ballX + RandomUtil.randomFloat(-20.0F, 20.0F), ballY + RandomUtil.randomFloat(-50.0F, 10.0F), ballZ + RandomUtil.randomFloat(-20.0F, 20.0F));
                }

                // The HUD is hidden only for this one draw and shown again right after, so the
                // photo has no overlays.
                setLayerAlpha(0, 1, 1);

                if (getScoreEffect() != null) {
                    getScoreEffect().setAlpha(0);
                }
                if (getPointMenu() != null) {
                    getPointMenu().setAlpha(0);
                }
                if (getFloatingText() != null) {
                    getFloatingText().setAlpha(0);
                }
                if (getPowerGauge() != null) {
                    getPowerGauge().setAlpha(0);
                }
                if (getChildByTag(30027) != null)
                {
                    ((AnimatedSprite2) getChildByTag(30027)).setColor(1, 1, 0, 0, 0, 0, 0);
                    ((AnimatedSprite2) getChildByTag(30027)).apply();
                }

                draw(camera);

                setLayerAlpha(255, 1, 1);

                if (getScoreEffect() != null) {
                    getScoreEffect().setAlpha(255);
                }
                if (getPointMenu() != null) {
                    getPointMenu().setAlpha(255);
                }
                if (getFloatingText() != null) {
                    getFloatingText().setAlpha(255);
                }
                if (getPowerGauge() != null) {
                    getPowerGauge().setAlpha(255);
                }
                if (getChildByTag(30027) != null)
                {
                    ((AnimatedSprite2) getChildByTag(30027)).setColor(1, 1, 0, 0, 0, 255, 255);
                    ((AnimatedSprite2) getChildByTag(30027)).apply();
                }

                camera.applyOrtho();
                camera.drawTextureScaled(MenuAssetLoader.menuTitleImages[0], 30.0F, 30.0F, 0, 0.3F);
                break;
        }
        // The save comes before endFbo, while the framebuffer is still bound.
        String photoPath = camera.saveScreenshot("TennisStar/TennisStar_Photo");
        camera.endFbo();

        // restore the camera and the players
        addBody(savedEye.x, savedEye.y, savedEye.z, savedTarget.x, savedTarget.y, savedTarget.z);
        subject.setPosition(linePosition1.x, linePosition1.y, linePosition1.z);
        subject.setHeading(lineAngle1);
        // Swing strength is set to 0.5 rather than to a saved value.
        subject.setSwingStrength(0.5F);

        // linePosition2 is null without a partner, so this guard must stay.
        if (partner != null) {
            partner.setPosition(linePosition2.x, linePosition2.y, linePosition2.z);
            partner.setHeading(lineAngle2);
            partner.setSwingStrength(0.5F);
            partner.applyScale(lineScale);
        }

        // Each type keeps its path in its own field. getPhotoPath(1) reads the type 1 path back,
        // and other types are not stored.
        switch (type)
        {
            case 0:
                this.opponentName = photoPath;
                break;
            case 1:
                this.pendingMessage = photoPath;
                break;
            case 2:
                this.photoPath2 = photoPath;
                break;
            case 3:
                this.photoPath3 = photoPath;
                break;
        }

        return photoPath;
    }

    /**
     * Returns false and changes nothing when there is no active player; otherwise the player and
     * the partner are rebuilt from the equipped items.
     */
    public boolean placeInitialBall()
    {
        Player nplayer = findActivePlayer();
        if (nplayer == null)
            return false;

        EquipmentManager em = EquipmentManager.getInstance();
        int eqType1 = em.getEquipped(1);
        int eqType2 = em.getEquipped(2);
        int eqType4 = em.getEquipped(4);
        int eqType5 = em.getEquipped(5);
        int eqType3 = em.getEquipped(3);
        int eqPartner = em.getEquipped(0);

        // -1 means nothing is equipped; slots 1-5 fall back to item 0.
        if (eqType1 == -1)
            eqType1 = 0;

        if (eqType2 == -1)
            eqType2 = 0;

        if (eqType4 == -1)
            eqType4 = 0;

        if (eqType5 == -1)
            eqType5 = 0;

        if (eqType3 == -1)
            eqType3 = 0;

        // The old player is disposed before the new one is added.
        nplayer.dispose();

        Player player;
        player = new Player(eqType1, eqType2, eqType3, eqType4, eqType5);
        this.addBall(player);
        player.dispose();

        setLayerAlpha(0, 1, 1);

        nplayer = this.findPartner();
        // Partner slot -1 removes any partner; any other value replaces the partner.
        if (eqPartner == -1)
        {
            if (nplayer != null)
                nplayer.dispose();
        }
        else
        {
            if (nplayer != null)
                nplayer.dispose();
            player = new Player(eqPartner);
            this.addSprite(player);
            player.dispose();
        }

        positionPlayers();
        return true;
    }

    @Override
    public int canTouch()
    {
        // Menu 30022 opens only while child 40000 is absent and no gauge effect is running. The
        // result is always 0.
        if (getChildByTag(40000) == null)
        {
            SceneNode menu = getChildByTag(30022);
            if (menu != null && getGaugeEffect() == null)
                openMenu((NumberWidgets.MenuNode) menu);
        }

        return 0;
    }

    @Override
    public void onRoomCreated(boolean success) {
    }

    @Override
    public void onRoomLeft(boolean success) {
        // The callback runs only when the state is already 1 and moves it to 2; any other state
        // becomes 1, so the next call fires it.
        if (_multiplayerLeaveState == 1)
        {
            _multiplayerLeaveState = 2;
            if (_multiplayerCallback != null)
                _multiplayerCallback.execute();
        }
        else
            _multiplayerLeaveState = 1;
    }

    @Override
    public void onP2PConnected(String peerId) {
    }

    @Override
    public void onFinished(SpriteEffect effect)
    {
        FloatRect bounds = effect.getBounds();
        int goldAmount = effect.getKind();

        // kind + 3 sparkles spawn at the effect's corner, so kind 5 gives 8. A kind of -3 or less
        // gives none.
        for (int sparkle = 0; sparkle < goldAmount + 3; sparkle++)
        {
            Sparkle p = new Sparkle(bounds.x, bounds.y);
            p.setTag(30028);
            addChild(p);
        }

        // The balance is set to the effect's kind, not added to it, and then saved at once.
        CoinWallet.getInstance().setBalance(goldAmount);

        SaveManager sm = new SaveManager();
        sm.saveToFile();
        sm.release();
    }

    @Override
    public void applyAnchorsRecursive(float ox, float oy, float w, float h)
    {
        final PlayerModel ballModel = getBallView();
        if(ballModel != null)
        {
            FloatRect mfloat = ballModel.getBounds();
            // ox > oy puts the ball view's part target 400 above oy; otherwise it goes 460 above.
            // This runs before the base class applies the anchors.
            if (ox > oy)
                ballModel.setPartTransform(0, 50, 2, 0, 0, mfloat.x, mfloat.y, mfloat.x, oy-400.0f);
            else
                ballModel.setPartTransform(0, 50, 2, 0, 0, mfloat.x, mfloat.y, mfloat.x, oy-460.0f);
        }
        super.applyAnchorsRecursive(ox, oy, w, h);
    }

}
