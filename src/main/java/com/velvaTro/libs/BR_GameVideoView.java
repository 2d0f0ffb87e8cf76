/*
 * A VideoView that always measures itself to the full default display size and ignores the
 * parent's measure specs. It also declares a MovieError callback interface.
 */
package com.velvaTro.libs;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;
import android.widget.VideoView;

public class BR_GameVideoView extends VideoView {
	
    public interface MovieUpdateMessage {  
        void MovieError();  
    } 

	
	public BR_GameVideoView(Context context) {
		super(context);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		Display display = ((WindowManager)
				getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();	
		setMeasuredDimension(display.getWidth(), display.getHeight());
	}	
}
