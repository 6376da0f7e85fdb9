/*
 * Plays short frame-by-frame effect animations chosen by the sprite's group value, reading frames
 * from rows of ImageBank.effectImages. update advances age once per call. draw then picks a frame
 * from age (group 20013 uses its own draw counter instead), disposes the effect once that group's
 * frame count is reached, and otherwise draws ground quads and billboards at the sprite's
 * position. The constructor sets per-group starting values for rotation, scale and drift, which
 * draw reads later; setRotation and setScale can replace the first two. Each draw turns depth
 * testing on with depth writes off for the effect, and ends with depth writes on, depth testing
 * off and the superclass draw.
 */
package com.alrevio.tennisstar.effect;

import com.solmerex.render.Gl2dDraw;
import com.solmerex.util.RandomUtil;
import com.alrevio.tennisstar.match.GameStage;
import com.alrevio.tennisstar.match.TintedSprite;
import com.alrevio.tennisstar.assets.ImageBank;

public class AnimatedEffect extends TintedSprite {
    /**
     * Counts update calls. Most groups use it directly as the frame index, so it also sets how
     * long the effect lives.
     */
    public int age = 0;
    /**
     * Counts draw calls and is incremented before drawing, so the first draw sees 1. Only group
     * 20013 reads it.
     */
    public int drawCount = 0;

    /**
     * Read by group 20005 as a Y rotation and by group 20010 as a Z rotation. Only 20010
     * randomizes it in the constructor.
     */
    private float rotation = 0;
    /**
     * The constructor overwrites this initializer with 1. Groups 20008 and 20010 multiply their
     * drawn size by it.
     */
    private float scale = 0;
    /**
     * Per-update vertical offset, used only by group 20010. That group picks it from a range whose
     * bounds are both negative; every other group leaves it 0.
     */
    private float drift = 0;
    
    public AnimatedEffect(int itag, float ix, float iy, float iz) {
        super(itag, ix, iy, iz, 1, 1, 1);
        // Shape type 2 is the default. Tags 20010 and 20012 set it back to 0.
        setShapeType(2);

        age = 0;
        drawCount = 0;
        rotation = 0;
        scale = 1; 
        
        // group is inherited from TintedSprite and read after super has run. Groups without a case
        // keep shape type 2 and the defaults above.
        switch (group) { 
        case 20010:
            setShapeType(0);
            rotation = RandomUtil.randomFloat(0, 360);
            scale = RandomUtil.randomFloat(0.5f, 1.5f);
            drift = RandomUtil.randomFloat(-0.5f, -1.5f);            
            break;
        case 20012:
            setShapeType(0);
            break;
        default:
            break;
        }
    } 

    /**
     * Runs the superclass update first and then advances age, so a draw after n updates shows
     * frame n.
     */
    public void update() {
        super.update();
        age++;
    }
    
    public void draw(Gl2dDraw gl) {
        GameStage g = this.getGame();
    
        drawCount++;

        // With depth writes off, these frames can be hidden by nearer geometry but do not hide
        // anything drawn after them. The lines after the switch reverse both settings.
        gl.setDepthTest(true);
        gl.setDepthMask(false);
        
        float cx = position.x;
        float cy = position.y;
        float cz = position.z;
        float sx = size.x;
        float sy = size.y;
        float sz = size.z;

        int age1 = age;
        int count1 = drawCount;
        int count2;
        
        switch (group) {
        case 20000:
            final int intro_cloud_frame = 70;  

            // Lives for ages 0 to 8. Ages 0 to 2 also lay a 70 by 70 quad flat at height cy. The
            // billboard reads frames 3 to 11, so row 0 needs at least 12 images.
            if (age1 >= 9) {
                // break leaves only the switch, so a disposed effect still runs the state reset
                // and super.draw below.
                dispose();
                break;
            }
            
            // flat ground quad for the first frames
            if (age1 < 3) {
                ImageBank.effectImages[0][age1].setVertices(
                        cx - (float) intro_cloud_frame / 2, cy, cz - (float) intro_cloud_frame / 2,
                        cx + (float) intro_cloud_frame / 2, cy, cz - (float) intro_cloud_frame / 2,
                        cx - (float) intro_cloud_frame / 2, cy, cz + (float) intro_cloud_frame / 2,
                        cx + (float) intro_cloud_frame / 2, cy, cz + (float) intro_cloud_frame / 2);                 
                gl.drawTexture(ImageBank.effectImages[0][age1], 0, 0, 0);               
            }
            gl.setEffectMode(2);
            ImageBank.effectImages[0][age1+3].setDepth(cz);
            gl.drawTextureRegion(ImageBank.effectImages[0][age1+3], 
                    cx, cy - 40, intro_cloud_frame,  intro_cloud_frame, 17, 
                    0, 0, 100000000, 100000000);
            gl.resetEffectMode();
            
            break;

          case 20001: 
              final int ring_frame = 6;
            // Each frame holds for two updates: age 7 gives frame 3, and age 12 gives 6, which
            // disposes.
            count2 = age1 / 2;
            if (count2 >= ring_frame) {
                dispose();
                break;
            }
            // Alpha and blend mode are reset after the draw so later draws start from their
            // defaults.
            gl.setGlobalAlpha(128);
            gl.setBlendMode(8);
            gl.setEffectMode(2);
            ImageBank.effectImages[1][count2].setDepth(cz);
            gl.drawTextureRegion(ImageBank.effectImages[1][count2],
                    cx, cy,
                    150, 150, 
                    48, 0, 0, 100000000, 100000000);                
            gl.resetEffectMode();
            gl.resetGlobalAlpha();
            gl.resetBlendMode();                
            break;
            
          case 20002: 
            final int square_hit_frame = 18;
          // Eighteen frames, ages 0 to 17, each drawn at 350 by 350.
          if (age1 >= square_hit_frame) {
              dispose();
              break;
          }
          gl.setEffectMode(2);
          ImageBank.effectImages[2][age1].setDepth(cz);
          gl.drawTextureRegion(ImageBank.effectImages[2][age1],
                  cx, cy,
                  350, 350, 
                  48, 0, 0, 100000000, 100000000);                
          gl.resetEffectMode();          
          break; 
          
          case 20003: 
              final int circle_wave_frame = 17;
            if (age1 >= circle_wave_frame) {
                dispose();
                break;
            }
            gl.setGlobalAlpha(128);
            gl.setBlendMode(8);
            gl.setEffectMode(2);
            ImageBank.effectImages[3][age1].setDepth(cz);
            gl.drawTextureRegion(ImageBank.effectImages[3][age1],
                    cx, cy,
                    200, 200, 
                    48, 0, 0, 100000000, 100000000);                
            gl.resetEffectMode();
            gl.resetGlobalAlpha();
            gl.resetBlendMode();            
            break;
            
        case 20004:
            final int bad_aiming_dire_frame = 25;
            final int bad_aiming_dire_size = 100;
        
            if (age1 >= bad_aiming_dire_frame) {
                dispose();
                break;
            }
            
            // The 100 by 100 ground quad uses frames 0 to 6 of row 4. The billboard reads frames 7
            // to 31, offset by 7 so both sets share one row.
            if (age1 < 7) {
                ImageBank.effectImages[4][age1].setVertices(
                        cx - (float) bad_aiming_dire_size / 2, cy, cz - (float) bad_aiming_dire_size / 2,
                        cx + (float) bad_aiming_dire_size / 2, cy, cz - (float) bad_aiming_dire_size / 2,
                        cx - (float) bad_aiming_dire_size / 2, cy, cz + (float) bad_aiming_dire_size / 2,
                        cx + (float) bad_aiming_dire_size / 2, cy, cz + (float) bad_aiming_dire_size / 2);                 
                gl.drawTexture(ImageBank.effectImages[4][age1], 0, 0, 0);               
            } 
            
            gl.setEffectMode(2);

            // tilt toward the active player's side
            if (g.findActivePlayer().side == 0) {
                // The active player is looked up on every draw, so the ±30 depth offset follows a
                // change of side mid-animation.
                ImageBank.effectImages[4][age1+7].setDepth(30+cz);
            } else {
                ImageBank.effectImages[4][age1+7].setDepth(cz-30);
            }
            gl.drawTextureRegion(ImageBank.effectImages[4][age1+7], 
                    cx, cy - 120, 150,  150, 17, 
                    0, 0, 100000000, 100000000);
            gl.resetEffectMode();
              
            break;
        case 20005:  
            final int big_net_frame = 11; 
            if (age1 >= big_net_frame) {
                dispose();
                break;
            }
            
            // Only one wrap is applied: rotation 400 draws at 40, but 800 still draws at 440.
            float angle = rotation;
            if (rotation > 360)
                angle -= 360;

            gl.setEffectMode(2);
            ImageBank.effectImages[5][age1].setDepth(cz);
            gl.setRotateY(angle);
            // An angle of exactly 0 keeps the base x offset of -25.2. Any other angle shifts the
            // frame a further 36 to the left.
            if (angle == 0)
                gl.drawTextureRegion(ImageBank.effectImages[5][age1],
                        cx - 25.199999f, cy - 52.5f,
                        89.6f, 89.6f,
                        5, 0, 0, 100000000, 100000000);                
            else 
                gl.drawTextureRegion(ImageBank.effectImages[5][age1], 
                        cx - 25.199999f - 36, cy - 52.5f,
                        89.6f, 89.6f,
                        5, 0, 0, 100000000, 100000000);                
            gl.resetRotateY();
            gl.resetEffectMode();
            break;
        case 20007:
            final int spread_frame = 6;
            // Frames last two updates each, and the effect disposes at age 12. For frames 0 to 3,
            // a 200 by 200 ground quad from frames 6 to 9 of row 14 is drawn under the billboard,
            // which uses frames 0 to 5.
            count2 = age1 / 2;
            if (count2 >= spread_frame) {
                dispose();
                break;
            }
            if (count2 < 4) {
                ImageBank.effectImages[14][count2+6].setVertices(
                        cx - 200f / 2, cy, cz - 200f / 2,
                        cx + 200f / 2, cy, cz - 200f / 2,
                        cx - 200f / 2, cy, cz + 200f / 2,
                        cx + 200f / 2, cy, cz + 200f / 2);
                gl.drawTexture(ImageBank.effectImages[14][count2+6], 0, 0, 0);
            }
            gl.setEffectMode(2);

            if (g.findActivePlayer().side == 0) {
                ImageBank.effectImages[14][count2].setDepth(30+cz);
            } else {
                ImageBank.effectImages[14][count2].setDepth(cz-30);
            }
            gl.drawTextureRegion(ImageBank.effectImages[14][count2], 
                    cx, cy+100, 250, 250, 18, 
                    0, 0, 100000000, 100000000);
            gl.resetEffectMode();
              
            break;
          case 20008:
              final int ball_back_fire_frame = 9;
                if (age1 >= ball_back_fire_frame) {
                dispose();
                break;
            }
                gl.setEffectMode(2);
                ImageBank.effectImages[15][age1].setDepth(cz);
                // Size follows scale, which stays 1 unless setScale is called, giving a default of
                // 120 by 120.
                gl.drawTextureRegion(ImageBank.effectImages[15][age1], 
                        cx, 
                        cy-5, 
                        120.0f*scale, 
                        120.0f*scale, 
                        48, 0, 0, 100000000, 100000000);                
                gl.resetEffectMode();
            break; 
              
            case 20009:
              final int baum_spread_frame = 7;
            if (age1 >= baum_spread_frame) {
                dispose();
                break;
            }
            
            if (age1 < baum_spread_frame) {
                // Each of the seven ages draws the 150 by 150 ground quad twice, the second pass
                // with blend mode 8 at alpha 128. The billboard then reads frames 7 to 13 of row
                // 16 and gets the same two passes.
                ImageBank.effectImages[16][age1].setVertices(
                        cx - 150f / 2, cy, cz - 150f / 2,
                        cx + 150f / 2, cy, cz - 150f / 2,
                        cx - 150f / 2, cy, cz + 150f / 2,
                        cx + 150f / 2, cy, cz + 150f / 2);                 
                gl.drawTexture(ImageBank.effectImages[16][age1], 0, 0, 0);               
                gl.setBlendMode(8);
                gl.setGlobalAlpha(128);
                gl.drawTexture(ImageBank.effectImages[16][age1], 0, 0, 0);               
                gl.resetGlobalAlpha();
                gl.resetBlendMode();
            }
            
            gl.setEffectMode(2);

            if (g.findActivePlayer().side == 0) {
                ImageBank.effectImages[16][age1+baum_spread_frame].setDepth(10+cz);
            } else {
                ImageBank.effectImages[16][age1+baum_spread_frame].setDepth(cz-10);
            }
            gl.drawTextureRegion(ImageBank.effectImages[16][age1+baum_spread_frame], 
                    cx, cy + 50, 250, 250, 18, 
                    0, 0, 100000000, 100000000);
            gl.setBlendMode(8);
            gl.setGlobalAlpha(128);
            gl.drawTextureRegion(ImageBank.effectImages[16][age1+baum_spread_frame], 
                    cx, cy + 50, 250, 250, 18, 
                    0, 0, 100000000, 100000000);
            gl.resetGlobalAlpha();
            gl.resetBlendMode();
            gl.resetEffectMode();
              
          break;
  
          case 20010:
              final int serve_string_frame = 25;

            if (age1 >= serve_string_frame) {
                dispose();
                break;
            }
            // With depth testing off, the image is drawn over geometry whatever its depth.
            gl.setDepthTest(false);

            // grows in over the first 5 frames, fades out after frame 18
            float stringScale;
            // Example: at age 2 with scale 1.0, stringScale is 0.4, so the 40-unit frame is drawn
            // 16 across.
            if (age1 < 5)
                stringScale = scale * age1 / 5;
            else
                stringScale = scale;
            // Alpha stays 255 through age 18, then drops by 255/7 per update in integer steps: age
            // 19 gives 219, and age 24 gives 37.
            int alpha = age1 > 18 ? 255 - (age1 - 18) * 255 / 7 : 255;

            gl.setEffectMode(2);
            gl.setGlobalAlpha(alpha);
            ImageBank.effectImages[17][0].setDepth(cz);        
            gl.setRotateZ(rotation);
            // y moves by drift each update from the spawn point. rotation, fixed at construction
            // unless setRotation is called, turns the frame about Z.
            gl.drawTextureRegion(ImageBank.effectImages[17][0], 
                    cx, 
                    cy + age1 * drift, 
                    40*stringScale, 
                    stringScale*40, 
                    48, 0, 0, 100000000, 100000000);
            gl.resetRotateZ();
            gl.resetGlobalAlpha();
            gl.resetEffectMode();
            break;
        case 20011:
            final int angel_wings_frame = 9;
          if (age1 >= angel_wings_frame) {
              dispose();
              break;
          }
          gl.setEffectMode(2);
          ImageBank.effectImages[18][age1].setDepth(cz);
          gl.drawTextureRegion(ImageBank.effectImages[18][age1], 
                  cx+7, cy+5, 
                  90, 90, 48, 0, 0, 100000000, 100000000);                
          gl.resetEffectMode();
          break;
        case 20012:  
            // Frames come from row 19 at indices 1 to 11; index 0 is never shown.
            gl.setDepthTest(false);
        final int ice_frame = 11;
            if (age1 >= ice_frame) {
                dispose();
                break;
            }
        gl.setEffectMode(2);
        ImageBank.effectImages[19][age1+1].setDepth(cz);
        gl.drawTextureRegion(ImageBank.effectImages[19][age1+1], 
                cx, cy-20, 110, 110, 48, 0, 0, 100000000, 100000000);                
        gl.resetEffectMode();
        break;
          case 20013:  
              gl.setDepthTest(false);
              final int ball_frame = 20;
                // Lifetime counts draws, not updates. Draws 1 to 19 show frames 1 to 13, then 0,
                // then 1 to 5 through count1 % 14, and the 20th draw disposes.
                if (count1 >= ball_frame) {
                    dispose();
                    break;
                }
                gl.setEffectMode(2);
                gl.setGlobalAlpha(200);
                gl.setBlendMode(8);
                ImageBank.effectImages[12][count1%14].setDepth(cz);
                gl.drawTextureRegion(ImageBank.effectImages[12][count1%14], 
                        cx, cy, 200, 200, 48, 0, 0, 100000000, 100000000);                
                gl.resetGlobalAlpha();
                gl.resetBlendMode();
                gl.resetEffectMode();
            break;
        // Groups without a case draw nothing of their own and never dispose here.
        default:
            break;
    }

        // Runs after every case, including a dispose. Depth writes are restored, but depth testing
        // is left off rather than returned to its state before draw.
        gl.clearPendingTexture();

        gl.setDepthMask(true);
        gl.setDepthTest(false);
        super.draw(gl);
    }
    
    /**
     * Sets the angle read by groups 20005 and 20010. Call it after construction, since the 20010
     * path in the constructor replaces it with a random value.
     */
    public void setRotation(float f) {
        this.rotation = f;
    }
    /**
     * Sets the size multiplier read by groups 20008 and 20010. For 20010 it is also the full size
     * reached after the five-frame grow-in.
     */
    public void setScale(float f) {
        this.scale = f;
    }

}
