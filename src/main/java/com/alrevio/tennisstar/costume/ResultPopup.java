/*
 * A popup panel that shows a title and an optional content node, adds a ball button for variants 2
 * and 3, and reports a choice through SelectionCallback. Its layout is built on the first draw
 * after a parent is attached, because it needs the root and parent bounds and the font metrics.
 * Closing through the close button, a touch (variants 0, 2 and 3) or a ball passes the current
 * selection to the listener and then disposes the panel.
 */
package com.alrevio.tennisstar.costume;

import com.solmerex.game.FloatRect;
import com.solmerex.game.SceneNode;
import com.solmerex.game.TextSprite;
import com.solmerex.render.Gl2dDraw;
import com.alrevio.tennisstar.mainmenu.dialog.MenuPanel;
import com.alrevio.tennisstar.mainmenu.overlay.BallSprite;
import com.alrevio.tennisstar.mainmenu.overlay.DismissListener;
import com.alrevio.tennisstar.mainmenu.overlay.QuitListener;

public class ResultPopup extends MenuPanel implements QuitListener, DismissListener {

    private final int optionOne = 1;
    private final int optionTwo = 2;

    private SceneNode content;
    private String title;
    private int variant;
    private final int panelWidth = 600;
    /**
     * Stays 1 unless a ball sets it to 2 or 3.
     */
    private int selection = optionOne;
    private boolean built;

    private SelectionCallback listener;

    public ResultPopup( SceneNode _content, String _title, int _variant, SelectionCallback _listener )
    {
        super();

        // Height 1 holds until the first draw sets the real size.
        setBounds(0, 0, panelWidth, 1);

        title = _title;
        variant = _variant;
        content = _content;
        listener = _listener;

        setAnchorDeferred(true, true, false, false, 48);

        setListener(this);
    }

    public ResultPopup(String _title, int _variant, SelectionCallback _listener )
    {
        super();

        setBounds(0, 0, panelWidth, 1);

        title = _title;
        variant = _variant;
        content = null;
        listener = _listener;

        setAnchorDeferred(true, true, false, false, 48);

        setListener(this);
    }

    @Override
    synchronized public void draw( Gl2dDraw gl )
    {
        if( built == false ) {
            // the layout is built on the first draw once a parent is attached
            if( getParent() != null ) {
                int width = panelWidth;
                int contentHeight = 0;
                int borderWidth = 30;
                int leftMargin = 60;
                int rightMargin = 60;
                int topMargin = 100;
                final int titleHeight = 30;
                int height = 0;

                gl.setFontSize(titleHeight);

                FloatRect r1 = getRoot().getWorldBounds();
                FloatRect r2 = getParent().getWorldBounds();

                int textHeight = gl.measureHeight(title, width - leftMargin - rightMargin, 600.0f);

                // Worked height: a 60 high title and 150 high content give 60 + 200 + 120 = 380,
                // and the content pushes the title down by 120; variants 2 and 3 add 80 for the
                // ball.
                height = textHeight + 200;

                if( content != null ) {
                    contentHeight = content.getHeight();
                    height += contentHeight - 30;
                    contentHeight -= (borderWidth);
                }

                switch( variant ) {
                    case 2:
                        height += 80;
                        break;
                    case 3:
                        height += 80;
                        break;
                }

                // Centers the panel on the root's center, converted into the parent's coordinates.
                int x = (int) (r1.halfWidth - r2.x) - width / 2;
                int y = (int) (r1.halfHeight - r2.y) - height / 2;

                // The panel is first placed one root height above its final y before startMove is
                // called.
                setBounds(x, y - r1.height, width, height);
                startMove(2, y - height, y);
                addFrameBorder();
                layoutFrame(45);

                switch( variant ) {
                    case 0:
                    case 2:
                    case 3:
                        layoutCloseButton();
                        break;
                }

                if( content != null ) {
                    FloatRect r = content.getBounds();
                    // Content keeps its own y and size but is centered across the 600 wide panel.
                    content.setBounds(width / 2 - content.getWidth() / 2, r.y, r.width, r.height);
                    addChild(content);
                }

                TextSprite text = new TextSprite(leftMargin, topMargin + contentHeight, width - leftMargin - rightMargin, textHeight, title, 17, 21371, titleHeight);
                addChild(text);

                switch( variant ) {
                    case 2: {

                        // The ball is centered, 105 square and 60 pixels above the bottom; its tag
                        // tells onResult which selection to report.
                        BallSprite ball = new BallSprite((int) (width / 2 - 105 / 2.0f), height - 105 - 60, 105, 105);
                        ball.setQuitListener(this);
                        ball.setTag( 1 );
                        ball.setPaused(true);
                        ball.setAnchor(true, true, false, false, 18);
                        ball.setZOrder(20);
                        ball.hitShot(27);

                        addChild(ball);

                        break;
                    }
                    case 3: {
                        BallSprite ball = new BallSprite((int) (width / 2 - 105 / 2.0f), height - 105 - 60, 105, 105);
                        ball.setQuitListener(this);
                        ball.setTag( 2 );
                        ball.setPaused(true);
                        ball.setAnchor(true, true, false, false, 18);
                        ball.setZOrder(20);
                        ball.hitShot(21);

                        addChild(ball);

                        break;
                    }
                }

                built = true;
            }
        }
        else {
            super.draw(gl);
        }
    }

    private void notifyAndClose(){
        if( listener != null ) {
            listener.onSelected(selection);
        }
        dispose();
    }

    @Override
    public void onResult(com.solmerex.game.SceneNode _node) {
        // Tag 1 (the variant 2 ball) selects 2 and tag 2 (the variant 3 ball) selects 3; any other
        // node keeps the current selection.
        switch( _node.getTag() ) {
            case 1:
                selection = optionTwo;
                break;
            case 2:
                selection = 3;
                break;
        }
        notifyAndClose();
    }

    @Override
    public void onDismiss(SceneNode _child) {
        notifyAndClose();
    }

    @Override
    public int canTouch() {
        switch( variant ) {
            case 0:
            case 2:
            case 3:
                notifyAndClose();
                break;
        }
        return 0;
    }

}
