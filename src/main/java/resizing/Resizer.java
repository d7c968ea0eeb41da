package resizing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Lets components lay out their children again whenever they are shown or resized.
 */
public class Resizer {

    /**
     * The Resizable must be a component. Its doResize runs when it is shown and after each
     * resize, twice with a layout in between: the sizes set by the first run move the components
     * whose positions the second run reads, so the layout settles.
     */
    public static void addToResizer(Resizable r) {
        Component comp = (Component) r;
        comp.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent ev) {
                for (int i = 0; i < 2; i++) {
                    r.doResize();
                    comp.validate();
                }
            }

            @Override
            public void componentShown(ComponentEvent ev) {
                componentResized(ev);
            }
        });
    }

    /**
     * Returns the free space in parent between the right edge of left, the left edge of right,
     * the bottom of top and the top of bottom, less spacing. A null neighbour stands for the
     * parent's own edge. A width or height of fixed other than -1 is returned as it is, and a
     * null fixed computes both.
     */
    public static Dimension calculateResize(Container parent, Component left, Component right,
            Component top, Component bottom, Dimension spacing, Dimension fixed) {
        int x1 = left == null ? 0 : left.getX() + left.getWidth();
        int x2 = right == null ? parent.getWidth() : right.getX();
        int y1 = top == null ? 0 : top.getY() + top.getHeight();
        int y2 = bottom == null ? parent.getHeight() : bottom.getY();

        Dimension size = new Dimension(x2 - x1 - spacing.width, y2 - y1 - spacing.height);
        if (fixed != null && fixed.width != -1) {
            size.width = fixed.width;
        }
        if (fixed != null && fixed.height != -1) {
            size.height = fixed.height;
        }
        return size;
    }
}
