/*
 * Wraps an SVGImage as a Picture with a stored width and height, which start at the image's
 * viewport size. Every render method binds a ScalableGraphics instance to the target Graphics,
 * writes the stored size into the SVG viewport, draws, and then releases the target. Because of
 * this, wrappers made by scale that share one SVGImage each draw at their own size. toImage uses
 * the same path to paint into a new mutable Image. Static helpers probe for a SAX parser and
 * choose the parser class used to read SVG documents.
 */
import java.io.Reader;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m2g.SVGImage;
import javax.microedition.m2g.ScalableGraphics;

/**
 * A thin wrapper for SVGImage, with enough API to pacify other classes
 * in the package.
 *
 */
public class SvgImage implements Picture {

    /** SVGImage to render to image */
    private SVGImage svgSource;
    /** Width of the image. */
    private int width;
    /** Height of the image. */
    private int height;

    /**
     * Construct a wrapper around a SVGImage object.
     *
     * @param svg SVGImage to wrap.
     */
    public SvgImage(SVGImage svg) {
        // A null source fails here at once, before any viewport call is made on it.
        if (svg == null) {
            throw new IllegalArgumentException("SvgImage(null)");
        }
        svgSource = svg;
        // The initial size is the viewport size at wrap time; scale changes the size on the copy
        // only.
        width = svg.getViewportWidth();
        height = svg.getViewportHeight();
    }

    /**
     * Get the width of the image.
     *
     * @return Image width.
     */
    public final int getWidth() {
        return width;
    }

    /**
     * Get the height of the image.
     *
     * @return Image Height.
     */
    public final int getHeight() {
        return height;
    }

    /**
     * Convert the picture to an image.
     *
     * @return Image of the picture or null on failure.
     */
    public final Image toImage() {
        Image img;
        try {
            // The mutable image gets the stored size and the SVG is drawn at its origin; running
            // out of memory while creating or drawing yields null instead of an error.
            img = Image.createImage(width, height);
            render(img.getGraphics(), 0, 0);
        } catch (OutOfMemoryError e) {
            return null;
        }
        return img;
    }

    /**
     * Create a new scaled picture.
     *
     * @param w New width
     * @param h New height
     * @return A new picture or null on failure.
     */
    public final Picture scale(int w, int h) {
        // Sizes below one are refused, so scale(0, 10) throws rather than returning null.
        if (w < 1 || h < 1) {
            throw new IllegalArgumentException("SvgImage.scale() with invalid dimensions");
        }
        SvgImage pic;
        try {
            // The copy shares the same SVGImage and differs only in width and height, which are
            // set after its constructor has read the viewport size.
            pic = new SvgImage(this.svgSource);
            pic.width = w;
            pic.height = h;
        } catch (Exception e) {
            return null;
        }
        return pic;
    }

    /**
     * Render the picture to a graphics context.
     *
     * @param g Graphics to render to.
     * @param x X coordinate of the upper left corner of the picture.
     * @param y Y coordinate of the upper left corner of the picture.
     */
    public final void render(Graphics g, int x, int y) {
        // Render SVG onto screen
        ScalableGraphics scalableGraphics = ScalableGraphics.createInstance();
        // bindTarget and releaseTarget are paired around render, so the Graphics is released
        // before the caller uses it again.
        scalableGraphics.bindTarget(g);
        // The viewport is set on every call because the SVGImage may be shared with scaled copies
        // that left their own size on it.
        svgSource.setViewportWidth(width);
        svgSource.setViewportHeight(height);
        scalableGraphics.render(x, y, svgSource);
        scalableGraphics.releaseTarget();
    }

    /**
     * Render the picture to a graphics context.
     *
     * @param g Graphics to render to.
     * @param x X coordinate of the drawing anchor point
     * @param y Y coordinate of the drawing anchor point
     * @param anchor Anchor flags of the drawing anchor point
     */
    public final void renderAnchored(Graphics g, int x, int y, int anchor) {

        // Anchor flags shift the top-left corner. With width 40 and x 100, RIGHT gives 60 and
        // HCENTER gives 80, while LEFT or no horizontal flag keeps 100. The vertical flags work
        // the same way with height.
        if ((anchor & Graphics.RIGHT) != 0) {
            x -= width;
        } else if ((anchor & Graphics.HCENTER) != 0) {
            x -= (width / 2);
        }
        if ((anchor & Graphics.BOTTOM) != 0) {
            y -= height;
        } else if ((anchor & Graphics.VCENTER) != 0) {
            y -= (height / 2);
        }

        // Render SVG onto screen
        ScalableGraphics scalableGraphics = ScalableGraphics.createInstance();
        scalableGraphics.bindTarget(g);
        svgSource.setViewportWidth(width);
        svgSource.setViewportHeight(height);
        scalableGraphics.render(x, y, svgSource);
        scalableGraphics.releaseTarget();
    }

    /**
     * Render to a gaphics with picture region clipping.
     *
     * @param g Graphics to render.
     * @param px Picture clipping rectangle x offset.
     * @param py Picture clipping rectangle y offset.
     * @param pw Picture clipping rectangle width.
     * @param ph Picture clipping rectangle height.
     * @param x Low horizontal coordinate of rendering rectangle.
     * @param y Low vertical coordinate of rendering rectangle.
     */
    public final void renderClipped(Graphics g, int px, int py, int pw, int ph,
            int x, int y) {

        // Save the clip.
        int clipX = g.getClipX();
        // The current clip is saved so it can be restored after drawing, since clipRect only
        // narrows it.
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();

        // Construct the clipping rectangle.
        g.clipRect(x, y, pw, ph);

        // Render SVG onto screen
        ScalableGraphics scalableGraphics = ScalableGraphics.createInstance();
        scalableGraphics.bindTarget(g);
        svgSource.setViewportWidth(width);
        svgSource.setViewportHeight(height);
        // Drawing starts px columns left of x and py rows above y, so picture point (px, py) lands
        // on (x, y), and the clip of pw by ph set above keeps only that region visible.
        scalableGraphics.render(x - px, y - py, svgSource);
        scalableGraphics.releaseTarget();
        // Restores the caller's clip saved above.
        g.setClip(clipX, clipY, clipW, clipH);
    }

    /** No args SvgImage not allowed */
    private SvgImage() {
    }

    /**
     * Provider query.
     *
     * @return Returns true if a SAX XML parser is available.
     */
    public static boolean isXmlAvailable() {
        try {
            // Loading the class only tests whether the SAX helpers exist on this platform; Error
            // is caught as well, so a class that fails to load counts as absent.
            Class.forName("org.xml.sax.helpers.DefaultHandler");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        } catch (Error e) {
            return false;
        }
    }

    /**
     * Parse a reader as a SVG document.
     *
     * @param in Reader with a SVG document.
     * @param parser A parser to use
     * @param delayer Optional delay keeper
     * @return The parser used or null on failure.
     */
    public static SvgParserBase parse(Reader in,
            TagHandler parser,
            TimeListener delayer) {
        try {
            SvgParserBase svgParser = null;
            try {
                // Without SAX the class ht is not tried, and the SvgDomParser fallback is used.
                if (isXmlAvailable()) {
                    // ht is loaded reflectively and cast to SvgParserBase. A missing class or a
                    // load Error falls through to the fallback, but any other failure here, such
                    // as a failed cast, reaches the outer catch and returns null.
                    svgParser = (SvgParserBase) Class.forName(
                            "ht").newInstance();
                }
            } catch (ClassNotFoundException ex) {
            } catch (Error ex) {
            }
            if (svgParser == null) {
                svgParser = new SvgDomParser();
            }
            // The same parser object is returned so the caller can read what it parsed; an
            // exception during parsing gives null.
            svgParser.parse(in, parser, delayer);
            return svgParser;
        } catch (Exception e) {
            // Catch other exceptions
            return null;
        }
    }
}
