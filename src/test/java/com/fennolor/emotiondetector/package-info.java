/** Real pictures: BitmapFactory decodes and Bitmap holds real pixels, as the detector reads them. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package com.fennolor.emotiondetector;

import org.robolectric.annotation.GraphicsMode;
