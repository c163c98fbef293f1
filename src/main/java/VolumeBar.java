/*
 * Draws a volume level: two filled triangles at the left and right edges, and eleven bars of
 * rising height between them. Bars up to the level use one theme colour and the rest another.
 * setLevel clamps its argument to 0..100 and repaints.
 */
import javax.microedition.lcdui.Graphics;

/** Volume level bar. */
public final class VolumeBar extends Widget {
	
	private int level = 50;

	/**
	 * Clamps the argument, for example -5 becomes 0 and 130 becomes 100.
	 */
	public final void setLevel(final int level) {
		if (level < 0) {
			this.level = 0;
		} else if (level > 100) {
			this.level = 100;
		} else {
			this.level = level;
		}
		repaint();
	}

	public final void paint(final Graphics g) {

		final int width = getBounds().getWidth();
		final int height = getBounds().getHeight();

		// The height is cut into eleven steps, so bar i is i steps tall and bar 0 draws nothing.
		final int stepHeight = height / 11;
		final int horizontalPadding = (int) (width * 0.1);
		final int fieldWidth = (int) (horizontalPadding * 0.7);
		final int areaWidth = width - (horizontalPadding << 1);
		// Eleven bars share 60% of the inner width and ten gaps share the other 40%. For example,
		// width 200 gives padding 20, area 160, bars 8 wide and gaps 6.
		final int rectWidth = (int) (areaWidth * 0.6) / 11;
		final int spacing = (int) (areaWidth * 0.4) / 10;

		final Theme theme = Application.getInstance().getActiveTheme();

		g.setColor(theme.colorFor((short) 150, 0));
		g.fillTriangle(horizontalPadding / 2 - (fieldWidth / 2), height / 2,
				horizontalPadding / 2 + (fieldWidth / 2), height / 2
						- (fieldWidth / 2), horizontalPadding / 2
						+ (fieldWidth / 2), height / 2 + (fieldWidth / 2));

		g.translate(width - horizontalPadding, 0);
		g.fillTriangle(horizontalPadding / 2 + (fieldWidth / 2), height / 2,
				horizontalPadding / 2 - (fieldWidth / 2), height / 2
						- (fieldWidth / 2), horizontalPadding / 2
						- (fieldWidth / 2), height / 2 + (fieldWidth / 2));

		int translation = rectWidth + spacing;
		// Undoes the right-hand triangle's translation. In RTL layout the bars then start at the
		// right and step leftwards; otherwise they start after the left padding.
		g.translate(horizontalPadding - width, 0);
		if (Dates.rtl) {
			g.translate(width - horizontalPadding - rectWidth, 0);
			translation = -translation;
		} else {
			g.translate(horizontalPadding, 0);
		}

		for (int i = 0; i < 11; i++) {
			// Bar i is lit when i*10 is at most the level, so level 50 lights bars 0 to 5.
			if (i * 10 <= level) {
				g.setColor(theme.colorFor((short) 152, 255));
			} else {
				g.setColor(theme.colorFor((short) 153, 0));
			}
			g.fillRect(0, height - (i * stepHeight), rectWidth, i
					* stepHeight);
			g.translate(translation, 0);
		}
	}
}
