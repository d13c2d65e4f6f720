/*
 * Opens the app's first screen, forces its window to a fixed 1080 by 1920 pixel layout, draws it
 * into a bitmap saved as a PNG under target/screens, then walks the view tree printing every
 * visible text.
 */
package cn.gardetor.pccm;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): opens the launcher screen against the stand-in server, writes a picture of it to
 * target/screens/launcher.png and prints its texts. Run by name only: mvn test -Dtest=Launch
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends AppTestBase {

    @Test
    public void start() throws Exception {
        Activity screen = launch();
        waitFor(() -> true);
        View root = screen.getWindow().getDecorView();
        // EXACTLY makes the decor view take the full 1080 by 1920 whatever its content asks for;
        // measure must come before layout, and layout before draw, or the views keep zero size and
        // nothing is painted.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // The bitmap matches the layout bounds; at four bytes per pixel it holds 1080 × 1920 × 4 =
        // 8,294,400 bytes.
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screens/launcher.png");
        // Creates target/screens when it is missing, since FileOutputStream does not create parent
        // folders.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + screen.getClass().getSimpleName() + " drawn to " + png.getAbsolutePath());
        printTexts(root);
    }

    /**
     * Depth-first, parent before children, so texts print in the order the tree holds them; a view
     * that is not VISIBLE ends the walk for its whole subtree.
     */
    private static void printTexts(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // An empty text shows the hint in brackets instead, so an empty field with hint "x"
            // prints "[x]" and one with no hint prints "[null]".
            String s = t.getText().length() > 0 ? t.getText().toString() : "[" + t.getHint() + "]";
            System.out.println("  " + s);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printTexts(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
