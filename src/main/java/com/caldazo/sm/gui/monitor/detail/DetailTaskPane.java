/*
 * Collapsible task pane group, titled from the detail resource bundle and starting collapsed, that
 * installs its own UI delegate for a glossy header. The delegate gives the content an etched
 * border and the pane a custom border whose paintBorder draws, in order, the header background,
 * the round expand control with a double chevron, a focus rectangle when focused, the title and a
 * hover frame. All header geometry comes from two shared constants: a 25-pixel title band whose
 * top corners are rounded with a 5-pixel arc. The delegate's update prefills the background so
 * those rounded corners show the parent's colour.
 */
package com.caldazo.sm.gui.monitor.detail;

import com.caldazo.gui.application.dv.plaf.CTDVTaskPaneUI;
import com.caldazo.gui.control.CTTaskPaneGroup;
import com.l2fprod.common.swing.JTaskPaneGroup;
import com.l2fprod.common.swing.plaf.basic.BasicTaskPaneGroupUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.plaf.basic.BasicGraphicsUtils;

public class DetailTaskPane extends CTTaskPaneGroup {

    //UI params
    private static int TITLE_HEIGHT = 25;
    /**
     * ROUND_HEIGHT is both the corner arc and the height of the strip left in the parent's colour
     * above the pane; TITLE_HEIGHT also sets the square reserved for the expand control at the
     * right end of the header.
     */
    private static int ROUND_HEIGHT = 5;
    
    
    /**
     * Calls initComponents so every instance gets the custom UI, its text and the collapsed state
     * as soon as it is built.
     */
    public DetailTaskPane() {
        super();
        initComponents();
    }
    
    public void initComponents() {
        setUI(new DetailTaskPaneUI());
        setExpanded(false);
        this.setText(DetailBundle.getString("detail.configuration.task.pane.text"));
    }
    
    
    /**
     * Non-static inner class, so the border can read the enclosing pane's background for its hover
     * outline.
     */
    protected class DetailTaskPaneUI extends CTDVTaskPaneUI {
        
        @Override
        protected Border createContentPaneBorder() {
            return new EtchedBorder();
        }
        
        @Override
        protected Border createPaneBorder() {
            return new GlossyPaneBorder();
        }
        
        /**
         * Paints the JTaskPane with a glossy look.
         * 
         * @param g
         *            the Graphics context to paint with.
         * @param c
         *            the current component (JTaskPane) to paint.
         */
        @Override
        public void update(Graphics g, JComponent c) {
            // first fill the background
            if (c.isOpaque()) {
                // The whole area is first painted in the parent's colour, then the component
                // colour is laid from y=5 down, so the top 5 pixels keep the parent's colour and
                // the rounded header corners drawn later blend into it. Done only for opaque
                // components; paint runs either way.
                g.setColor(c.getParent().getBackground());
                g.fillRect(0, 0, c.getWidth(), c.getHeight());
                g.setColor(c.getBackground());
                g.fillRect(0, ROUND_HEIGHT, c.getWidth(), c.getHeight() - ROUND_HEIGHT);
            }
            paint(g, c);
        }
        
        class GlossyPaneBorder extends PaneBorder {
            
            @Override
            protected void paintTitleBackground(JTaskPaneGroup group, Graphics g) {
                if (group.isSpecial()) {
                    g.setColor(specialTitleBackground);
                    // A round rectangle 10 pixels high with 5-pixel arcs rounds the top corners;
                    // the rectangle from y=5 to y=25 then squares off its lower half, giving a
                    // 25-pixel header rounded only at the top.
                    g.fillRoundRect(0, 0, group.getWidth(), ROUND_HEIGHT * 2, ROUND_HEIGHT, ROUND_HEIGHT);
                    g.fillRect(0, ROUND_HEIGHT, group.getWidth(), TITLE_HEIGHT - ROUND_HEIGHT);
                } else {
                    // The previous Paint is saved and restored after the fill so the gradient does
                    // not carry over to later drawing on the same Graphics.
                    Paint oldPaint = ((Graphics2D) g).getPaint();
                    
                    
                    // Vertical gradient from the start colour at y=0 to the end colour at y=25,
                    // spanning exactly the header band.
                    GradientPaint gradient_PlainGrey = new GradientPaint(0, 0, titleBackgroundGradientStart,
                                                                         0, TITLE_HEIGHT, titleBackgroundGradientEnd);
                                         
                    GradientPaint gradient_Grey = new GradientPaint(0, 0, Color.GRAY, 
                                                               0, TITLE_HEIGHT, titleBackgroundGradientEnd);
                                         
                    Color DarkBlue = new Color(0,50,200);
                    Color LightBlue = new Color(169,208,252);
                    GradientPaint gradient_DarkBlue = new GradientPaint(0, group.getWidth() / 2.0F, DarkBlue,
                                                                        group.getWidth() / 2.0F, group.getWidth() / 2.0F , LightBlue);
                                                               
                    
                    
                    ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,
                                                      RenderingHints.VALUE_COLOR_RENDER_QUALITY);
                  
                    ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                                                        RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                    
                    ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_RENDERING,
                                                      RenderingHints.VALUE_RENDER_QUALITY);
                    
                    
                    ((Graphics2D) g).setPaint(gradient_PlainGrey);
                    
                    // Same top-rounded 25-pixel shape as the special branch, filled with the plain
                    // grey gradient.
                    g.fillRoundRect(0, 0, group.getWidth(), ROUND_HEIGHT * 2, ROUND_HEIGHT, ROUND_HEIGHT);
                    g.fillRect(0, ROUND_HEIGHT, group.getWidth(), TITLE_HEIGHT - ROUND_HEIGHT);
                    ((Graphics2D) g).setPaint(oldPaint);
                }
            }
            
            @Override
            protected void paintExpandedControls(JTaskPaneGroup group, Graphics g, int x, int y, int width, int height) {
                // first init the graphics to support AA
                ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                // draw circle
                int sz = TITLE_HEIGHT - 2 * ROUND_HEIGHT;
                // The circle has diameter sz = 25 - 2*5 = 15 and sits in the last 25 pixels of the
                // header at x = width - 25, y = 4; special groups get only an outline, others a
                // filled circle with a darker outline.
                if (group.isSpecial()) {
                    g.setColor(specialTitleBackground.brighter());

                    g.drawOval(group.getWidth() - TITLE_HEIGHT, ROUND_HEIGHT-1, sz, sz);
                } else {
                    g.setColor(titleBackgroundGradientStart);

                    g.fillOval(group.getWidth() - TITLE_HEIGHT, ROUND_HEIGHT-1, sz, sz);

                    g.setColor(titleBackgroundGradientEnd.darker());
                    g.drawOval(group.getWidth() - TITLE_HEIGHT, ROUND_HEIGHT-1, sz, sz);
                }

                // draw the chevron
                Color chevronColor;
                // Chevron colour depends on hover and special state, chosen the same way as the
                // title colour in paintBorder.
                if (mouseOver) {
                    if (group.isSpecial()) {
                        chevronColor = specialTitleOver;
                    } else {
                        chevronColor = titleOver;
                    }
                } else {
                    if (group.isSpecial()) {
                        chevronColor = specialTitleForeground;
                    } else {
                        chevronColor = titleForeground;
                    }
                }

                ChevronIcon chevron;
                if (group.isExpanded()) {
                    chevron = new ChevronIcon(true);
                } else {
                    chevron = new ChevronIcon(false);
                }
                // Centres the chevron horizontally in the circle: for a group 200 wide and an icon
                // 8 wide, x = 200 - 25 + 7 - 4 = 178.
                int xChevron = group.getWidth() - TITLE_HEIGHT + sz / 2 - chevron.getIconWidth() / 2;
                // y = 5 + (7 - iconHeight) - 1 ends the first chevron just above the circle's
                // middle; the second paint call draws a copy one icon height plus one pixel lower,
                // forming a double chevron.
                int yChevron = ROUND_HEIGHT + (sz / 2 - chevron.getIconHeight())-1;
                g.setColor(chevronColor);
                chevron.paintIcon(group, g, xChevron, yChevron);
                chevron.paintIcon(group, g, xChevron, yChevron + chevron.getIconHeight() + 1);
                // reset antialiasing
                ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            }
            
            @Override
            public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
                // The cast relies on this border being installed on task pane groups, as
                // createPaneBorder does. Background is painted before the chevron and title so
                // they land on top of it.
                JTaskPaneGroup group = (JTaskPaneGroup) c;
                // first fill bg
                paintTitleBackground(group, g);
                // then paint chevron
                paintExpandedControls(group, g, x, y, width, height);
                
                // now title
                Color color;
                if (mouseOver) {
                    if (group.isSpecial()) {
                        color = specialTitleOver;
                    } else {
                        color = titleOver;
                    }
                } else {
                    if (group.isSpecial()) {
                        color = specialTitleForeground;
                    } else {
                        color = titleForeground;
                    }
                }
                // if focused, draw dotted lines around the title
                if (group.hasFocus()) {
                    // The dashed focus rectangle is inset 3 pixels, so in the 25-pixel header it
                    // is 19 pixels high.
                    g.setColor(color);
                    BasicGraphicsUtils.drawDashedRect(g, 3, 3, width - 6, TITLE_HEIGHT - 6);
                }
                // paint title
                paintTitle(group, g, color, 3, 0, c.getWidth() - TITLE_HEIGHT - 3, TITLE_HEIGHT);
                // The title just painted is limited to width - 28 so it stops before the expand
                // control; on hover a raised 3D rectangle inset by one pixel frames the whole
                // group.
                if (mouseOver) {
                    if (group.isSpecial()) {
                        color = specialTitleOver;
                    } else {
                        // DetailTaskPane.this reaches the outer pane, so non-special groups are
                        // outlined in the pane's own background colour.
                        color = DetailTaskPane.this.getBackground();
                    }
                    g.setColor(color);
                    g.draw3DRect(1, 1, c.getWidth() - 2, c.getHeight() - 2, true);
                }
            }
        }
     }
}
