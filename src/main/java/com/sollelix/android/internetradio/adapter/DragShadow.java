package com.sollelix.android.internetradio.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * A floating image of the dragged row, in its own window over the list, following the finger.
 */
final class DragShadow {

    final ImageView view;
    /**
     * The dragged item; EditableListView writes it into the row's last slot on the drop.
     */
    final Object item;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params;
    /**
     * Added to a y in list coordinates, gives the shadow's screen y; the row keeps its distance
     * from the finger.
     */
    private final int offsetY;

    DragShadow(Context context, Object item, View itemView, MotionEvent event) {
        this.item = item;
        Bitmap bitmap = Bitmap.createBitmap(itemView.getWidth(), itemView.getHeight(),
                Bitmap.Config.ARGB_8888);
        itemView.draw(new Canvas(bitmap));
        view = new ImageView(context);
        view.setImageBitmap(bitmap);

        // raw minus local coordinates is the list's place on the screen
        int listLeft = (int)(event.getRawX() - event.getX());
        int listTop = (int)(event.getRawY() - event.getY());
        offsetY = listTop + itemView.getTop() - (int)event.getY();

        params = new WindowManager.LayoutParams();
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = listLeft + itemView.getLeft();
        params.y = listTop + itemView.getTop();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        params.format = PixelFormat.TRANSLUCENT;
        windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(view, params);
    }

    // Moves the shadow to the finger's y, given in list coordinates.
    static void updateY(DragShadow shadow, int y) {
        shadow.params.y = y + shadow.offsetY;
        shadow.windowManager.updateViewLayout(shadow.view, shadow.params);
    }

    // Takes the shadow off the screen.
    static void release(DragShadow shadow) {
        shadow.windowManager.removeView(shadow.view);
    }
}
