// Stand-in of the SVGA animation player (com.opensource.svgaplayer, a renderer no registry serves):
// the parsed animation. The stand-in's .svga assets hold one colour ("#AARRGGBB"), which is what
// this entity carries and what SVGADrawable paints.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    final int color;

    SVGAVideoEntity(int color) {
        this.color = color;
    }
}
