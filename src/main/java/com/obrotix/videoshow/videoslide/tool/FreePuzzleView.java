/*
 * Shows sticker items that the user can drag, scale and rotate over an editor preview, and reports
 * each gesture to a PuzzleAnimationCallback. The items live in a CellManager. Public methods add,
 * attach, move and transform the selected item, and onTouchEvent drives the same item from finger
 * input. All of these paths act on the item's saved matrix and share the pivot field, which holds
 * the item's on-screen center. onDraw clears a screen-sized offscreen bitmap and paints only the
 * selected item into it. Drawing and touch both depend on static mode flags in EditorActivity.
 */
package com.obrotix.videoshow.videoslide.tool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.activity.EditorActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

@SuppressLint("NewApi")
public class FreePuzzleView extends View {
	/**
	 * Static, so every instance shares one callback, and each setter call replaces it for all
	 * views. The same holds for selectCallback.
	 */
	static ItemSelectionListener touchCallback;
	private Bitmap bitmap;
	private Canvas canvas;
	private int canvasHeight;
	private int canvasWidth;
	private int centerX;
	private int centerY;
	public int borderX;
	public int borderY;
	public int borderWidth;
	public int borderHeight;
	private CellManager tokenList;
	static ItemDeleteListener selectCallback;
	private Bitmap deleteBitmap;
	private Bitmap rotateBitmap;
	private float downX = 0;
	private float downY = 0;
	public PointF pivot = new PointF();
	private PointF tokenCenter = new PointF();
	private float startDistance = 1;
	public float startAngle = 0;
	/**
	 * Gesture state set on ACTION_DOWN: 1 drags the item, 3 scales and rotates it around pivot,
	 * and 0 makes moves do nothing. ACTION_UP and any changed layout reset it to 0.
	 */
	private int editMode = 0;
	/**
	 * While true, the next changed layout recenters visible items. onLayout then sets it to false
	 * until setResetLayout(true).
	 */
	private boolean resetLayout = true;
	PuzzleAnimationCallback listener;
	/**
	 * Cache of item managers by key, filled by setTokenList. The manager built in initialize is
	 * not stored here.
	 */
	private HashMap<String, CellManager> tokenLists = new HashMap<String, CellManager>();

	public FreePuzzleView(Context context) {
		super(context);
		initialize(context);
	}

	public FreePuzzleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public FreePuzzleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	/**
	 * calculate the angle in degrees from p to (x, y).
	 */
	private float angleTo(float x, float y, PointF p) {

		// atan2 gives (-180, 180] degrees. Screen y grows downward, so positive angles turn
		// clockwise; for example, p=(0,0) and (0,10) give 90.
		double delta_x = (x - p.x);
		double delta_y = (y - p.y);
		double radians = Math.atan2(delta_y, delta_x);

		return (float) Math.toDegrees(radians);
	}

	/**
	 * calculate the distance of finger move.
	 */
	private float distanceTo(MotionEvent event, PointF p) {
		float x = event.getX() - p.x;
		float y = event.getY() - p.y;
		// Straight-line distance. A touch 3 px right and 4 px below p gives 5.
		return FloatMath.sqrt(x * x + y * y);
	}

	private void initialize(Context context) {
		// Moves of 3 px or more on either axis cancel a pending tap in ACTION_MOVE.
		this.touchSlop = 3;
		canvasWidth = FourVideoApplication.screenWidth;
		canvasHeight = FourVideoApplication.screenHeight;

		try {
			// ARGB_4444 uses two bytes per pixel. If allocation fails, bitmap and canvas stay null
			// and onDraw tries to create them again.
			bitmap = Bitmap.createBitmap(canvasWidth, canvasHeight,
					Bitmap.Config.ARGB_4444);
		}catch (OutOfMemoryError e){
			ToastUtil.show(R.string.export_outofmemory, -1, 0);
		}

		if(bitmap!=null){
			canvas = new Canvas(bitmap);
		}


		tokenList = new CellManager(this);
		if (tokenList != null) {
			// These listeners let changes to items or to the selection trigger a redraw of this
			// view.
			tokenList.addCellListener(new InvalidateActionListener(this));
			tokenList.addSelectionListener(new InvalidateItemListener(this));
		}
		this.rotateBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.rotate);
		this.deleteBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.delete);
	}

	private float touchAngle(MotionEvent event, PointF p) {
		float x = event.getX();
		float y = event.getY();

		double delta_x = (x -  p.x);
		double delta_y = (y - p.y);
		double radians = Math.atan2(delta_y, delta_x);

		return (float) Math.toDegrees(radians);
	}

	public float relativeAngle(StickerItem item) {
		RectF deleteRect = item.getDeleteRect();
		// Angle of the delete handle's center around the current pivot, minus the padding stored
		// by initAngle or by a mode-3 touch down. It is only meaningful once pivot holds this
		// item's center.
		return angleTo(deleteRect.centerX(), deleteRect.centerY(), pivot)
				- item.padding;
	}

	/**
	 * Adds a token to the canvas and selects it.
	 * */
	public StickerItem addToken(String path, int rect[], boolean isFilt) {
		// TextUtils.isEmpty treats null and "" alike, so both throw.
		if (TextUtils.isEmpty(path)) {
			throw new IllegalArgumentException("text can not be null");
		}
		StickerItem token = new StickerItem(tokenList, path, rect, isFilt);
		// The new item is selected before it is attached, so the redraw in attachToken already
		// sees it as selected.
		tokenList.setSelectedCell(token);
		attachToken(token, true);
		return token;
	}

	public void clearCanvas() {
		if (paint != null && canvas != null) {
			// CLEAR erases the whole offscreen bitmap to transparent. SRC is set again afterwards
			// so that later draws with this paint don't erase.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			canvas.drawPaint(paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		}
	}

	public void transformToken(float scalX, float scalY, float angle) {
		// Unlike moveToken, this has no null check, so an item must be selected before it is
		// called.
		StickerItem token = tokenList.getSelectedCell();
		token.saveMatrix();
		pivot = token.getCenterOnScreen();
		Matrix matrix = new Matrix();
		matrix.set(token.getSavedMatrix());
		// Scale is applied first and rotation second, both around the item's current center and on
		// top of the matrix saved just before.
		matrix.postScale(scalX, scalY, pivot.x, pivot.y);
		matrix.postRotate(angle, pivot.x, pivot.y);
		token.setMatrix(matrix);
		invalidate();
	}

	public void setCenter(int x, int y) {
		centerX = x;
		centerY = y;
	}

	/** Moves the token's center to the given position, in up to four passes. */
	public void alignToken(StickerItem token, Matrix matrix, float x,
			float y, int index) {
		// Shifts the item by the gap between its current center and the target, then reads the
		// center again. The loop stops early only when the y values match; x is not compared.
		// Index starts at 1 from moveToken, which allows passes at 1, 2, 3 and 4.
		matrix.postTranslate(x - pivot.x, y - pivot.y);
		token.setMatrix(matrix);
		pivot = token.getCenterOnScreen();
		Logger.debug("xxw3", "mid" + index + " \uff1a" + pivot.x + " | " + pivot.y + "| centerX:"
				+ x + "| centerY");
		if (++index < 5 && pivot.y != y) {
			alignToken(token, matrix, x, y, index);
		}
	}

	/** Attach token to canvas. */
	public void attachToken(StickerItem token, boolean visible) {

		if (token.getView() == null) {
			token.setView(tokenList);
		} else if (tokenList != token.getView()) {
			throw new RuntimeException("bad token list");
		}

		tokenList.addCell(token);
		token.setVisible(visible);
		if (visible) {
			// The center comes from setCenter or onLayout. While either coordinate is still 0, the
			// item keeps its own position.
			if (centerX > 0 && centerY > 0) {
				token.centerOn(centerX, centerY);
			}
		}
		token.setTextListener(new InvalidateTextListener(this));
		invalidate();
	}

	public void setListener(PuzzleAnimationCallback listener) {
		this.listener = listener;
	}

	public void setTouchCallback(ItemSelectionListener callback) {
		touchCallback = callback;
	}

	public void setSelectCallback(ItemDeleteListener callback) {
		selectCallback = callback;
	}

	public float initAngle(StickerItem token) {
		RectF deleteRect = token.getDeleteRect();
		token.padding = angleTo(deleteRect.centerX(), deleteRect.centerY(),
				pivot);
		// Clearing initialized makes the next mode-3 touch down keep this padding and measure the
		// offset from it.
		token.initialized = false;
		return token.padding;
	}

	public void moveToken(int x, int y) {
		Matrix matrix = new Matrix();
		StickerItem token = tokenList.getSelectedCell();
		if (token != null) {
			token.saveMatrix();
			matrix.set(token.getSavedMatrix());
			// Setting pivot to the current center first makes alignToken's first shift equal to
			// target minus center.
			pivot = token.getCenterOnScreen();
			alignToken(token, matrix, x, y, 1);
		}
	}

	public Bitmap getDeleteBitmap() {
		return deleteBitmap;
	}

	public void getPointCenter() {
		tokenList.getSelectedCell().getCenterOnScreen();
	}

	public Bitmap getRotateBitmap() {
		return rotateBitmap;
	}

	public CellManager getTokenList() {
		return tokenList;
	}

	public StickerItem getTouchedCell() {
		return tokenList.getSelectedCell();
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		// Drawing happens only in edit mode while not seeking or cropping, or in mode 9 when not
		// fullscreen. onTouchEvent ignores touches under the reverse condition, without the seeking
		// check.
		if ((EditorActivity.inEditMode && !EditorActivity.isSeeking && !EditorActivity.isCropping)
				|| (EditorActivity.isCurrentMode(9) && !EditorActivity.isFullscreen)) {
			super.onDraw(canvas);
			// The offscreen bitmap is drawn onto the view before it is cleared and repainted
			// below.
			if (bitmap != null) {
				canvas.drawBitmap(bitmap, 0, 0, paint);
			}
			// This recovers when initialize could not allocate the bitmap, or when the bitmap was
			// later recycled.
			if (this.canvas == null) {
				if (bitmap == null || bitmap.isRecycled()) {
					try {
						bitmap = Bitmap
								.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_4444);
					} catch (OutOfMemoryError e) {
						Logger
								.debug("xxw", "ERROR:FreePuzzleView.mBitmap not createBitmap" + e);
					}
				}
				if (bitmap != null) {
					this.canvas = new Canvas(bitmap);
				}
			}
			if (getTokenList() != null) {
				if (getTokenList().getSelectedCell() != null) {
					if (this.canvas != null) {
						if (paint != null) {
							paint.setXfermode(new PorterDuffXfermode(
									PorterDuff.Mode.CLEAR));
							this.canvas.drawPaint(paint);
							paint.setXfermode(new PorterDuffXfermode(
									PorterDuff.Mode.SRC));
							// Only the selected item is painted into the bitmap; other items in
							// the manager are not drawn here.
							getTokenList().getSelectedCell().draw(this.canvas,
									bitmap, true);
						}
					}
				}
			}
		}
	}

	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			editMode = 0;
			if (resetLayout) {
				centerX = (left + right) / 2;
				centerY = (top + bottom) / 2;

				// imageSlots is filled nowhere in this class, so this loop runs only if entries
				// are added to it.
				for (TransformInfo transformInfo : imageSlots) {
					float scaleX = getWidth()
							/ transformInfo.bitmap.getWidth();
					float scaleY = getHeight()
							/ transformInfo.bitmap.getHeight();
					transformInfo.matrix.setScale(scaleX, scaleY);
				}
				// Only visible items move to the new center. Hidden ones keep their matrices.
				for (StickerItem item : tokenList) {
					if (item.isVisible()) {
						item.centerOn(centerX, centerY);
					}
				}
				resetLayout = false;
			}
		}
	}

	public void setBorder(int[] borderRect) {
		if (borderRect != null) {
			// Expects at least four entries, read in the order x, y, width, height.
			borderX = borderRect[0];
			borderY = borderRect[1];
			borderWidth = borderRect[2];
			borderHeight = borderRect[3];

			Logger.debug("xxw1", "x=" + borderX + "---y=" + borderY + "---w="
					+ borderWidth + "---h=" + borderHeight);
		}
	}

	public float rotationDelta;
	float distance;
	float scale;
	private long downTime;

	private int touchSlop;
	private boolean tapPending;
	private float savedX;
	private float savedY;
	private float hw;
	public float initialAngle = 0;
	private float angleOffset = 0;

	Paint paint = new Paint();

	public void setDeleteBitmap(Bitmap deleteBitmap) {
		this.deleteBitmap = deleteBitmap;
	}

	public void setResetLayout(boolean resetLayout) {
		this.resetLayout = resetLayout;
	}

	public void setRotateBitmap(Bitmap rotateBitmap) {
		this.rotateBitmap = rotateBitmap;
	}

	public void setTokenList(String key) {
		if (tokenLists.get(key) != null) {
			this.tokenList = tokenLists.get(key);
			return;
		}
		// The first call for a key creates an empty manager and caches it, and later calls with
		// that key reuse it.
		this.tokenList = new CellManager(this);
		tokenLists.put(key, this.tokenList);
	}

	PointF touchPoint = new PointF();

	private Random random = new Random();
	
	private List<TransformInfo> imageSlots = new ArrayList<TransformInfo>();


	/**
	 * Each layoutsN table holds three alternatives, and each alternative has N rows of five
	 * integers.
	 */
	public static final int[][][] layoutsOne = {
		{
			{93,112,451,585,0},
		},
		{
			{110,125,451,585,-15},
		},
		{
			{106,264,451,585,15},
		}

		};
public static final int[][][] layoutsTwo = {
		{
			{70,80,360,470,0},
			{320,480,294,383,0},
		},
		{
			{86,473,294,383,-10},
			{225,87,360,470,20},
		},
		{
			{70,100,360,470,-10},
			{274,476,294,383,15},
		}

		};
		
	public static final int[][][] layoutsThree = {
		{
        {134,240,370,480,0},
        {45,45,245,318,0},
        {353,605,245,318,0},

		},
		{
         {135,70,370,480,15},
         {50,482,245,318,-15},
         {348,472,245,318,15},

		},
		{
        {42,254,370,480,0},
        {342,50,245,318,-15},
        {342,563,245,318,15},

		}

		};




	public static final int[][][] layoutsFour = {
		{
        {85,96,245,318,-20},
        {343,102,245,318,15},
        {347,430,245,318,-20},
        {65,425,245,318,15},
		},
		{
        {62,68,294,383,0},
        {393,205,186,240,0},
        {73,504,186,240,0},
        {298,500,294,383,0},
		},
		{
        {57,278,294,383,0},
        {388,50,186,240,-15},
        {388,348,186,240,0},
        {388,672,186,240,15},
		}

		};
		
	public static final int[][][] layoutsFive = {
		{
 {136,242,370,480,0},
 {45,85,186,240,20},
 {412,85,186,240,-10},
 {45,630,186,240,20},
 {412,630,186,240,-10},
	
		},
		{
 {45,80,186,240,-10},
 {50,360,186,240,7},
 {70,642,186,240,20},
 {245,89,370,480,0},
 {306,548,245,318,10},
	
		},
		{
{59,73,294,383,10},
{59,500,294,383,-7},
{404,73,186,240,10},
{404,350,186,240,-10},
{404,632,186,240,7},

		}

		};
		
	public static final int[][][] layoutsSix = {
		{
 {59,73,294,383,-10},
 {59,500,294,383,0},
 {404,73,186,240,10},
 {404,268,186,240,-10},
 {404,482,186,240,15},
 {404,683,186,240,7},

		},
		{
 {226,94,186,240,0},
 {226,445,186,240,0},
 {60,164,186,240,-10},
 {407,153,186,240,7},
 {60,514,186,240,-10},
 {407,504,186,240,7},


		},
		{
{60,82,186,240,0},
{376,82,186,240,0},
{38,310,245,318,-7},
{346,310,245,318,7},
{66,610,186,240,0},
{376,610,186,240,0},

		}

		};
		
		
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if ((!EditorActivity.inEditMode || EditorActivity.isCropping)
				&& (!EditorActivity.isCurrentMode(9) || EditorActivity.isFullscreen)) {
			return false;
		}
		StickerItem token = null;
		if (getTokenList() != null) {
			token = getTokenList().getSelectedCell();
			if (token != null) {
				// A hidden selected item makes the view return false, so the gesture is not
				// consumed here.
				if (token.hidden) {
					return false;
				}
			}
		}
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			downX = event.getX();
			downY = event.getY();

			touchPoint.x = downX;
			touchPoint.y = downY;
			// With nothing selected, the gesture is still consumed but ignored.
			if (tokenList.isSelectionEmpty())
				return true;
			// Inside bound of selected token?
			if (token.getTransformedBounds().contains(downX, downY)) {
				
				// The three hit tests below run in order, and each later match overrides editMode.
				// A touch inside both the bounds and the delete handle therefore ends in mode 3
				// and clears tapPending.
				editMode = 1;
				token.saveMatrix();

				downTime = System.currentTimeMillis();
				tapPending = true;
				tokenCenter = token.getCenterOnScreen();
				hw = token.getHeight2() / 2.0F;

			}
			// Inside rotate token?
			if (token.getRotateRect().contains(downX, downY)) {
				editMode = 0;
				token.saveMatrix();
				downTime = System.currentTimeMillis();
				tapPending = true;
				initialAngle = 0;
				token.initialized = true;
			}

			// Inside the scale/rotate handle?
			RectF deleteRect = token.getDeleteRect();
			
			if (deleteRect.contains(downX, downY)) {
				editMode = 3;
				pivot = token.getCenterOnScreen();
				startDistance = distanceTo(event, pivot);
				startAngle = touchAngle(event, pivot);
				
				// With initialized set, angleOffset is startAngle minus the handle angle, and
				// padding equals that angle. Mode-3 moves then report angle2 equal to
				// rotationDelta. Otherwise they report rotationDelta plus initialAngle minus
				// padding.
				if(token.initialized){

					initialAngle = angleTo(deleteRect.centerX(),
						deleteRect.centerY(), pivot);
					token.padding = initialAngle;
					angleOffset = startAngle - token.padding;
					token.initialized = false;
				}else{
					initialAngle = angleTo(deleteRect.centerX(),
						deleteRect.centerY(), pivot);
					angleOffset = startAngle - initialAngle;
				}

				// rotation
				token.saveMatrix();
				tapPending = false;
				if (listener != null) {
					listener.onReset();
				}
				savedX = token.canvasWidth;
				savedY = token.canvasHeight;
			}

			PointF toucPointF = new PointF(event.getX(), event.getY());
			token.onTouch(toucPointF, action);

			break;
		}
		case MotionEvent.ACTION_UP: {

			if (tokenList.isSelectionEmpty())
				return true;

			float dx = event.getX() - downX;
			float dy = event.getY() - downY;
			
			boolean isClicked = false;
			// The casts truncate toward zero, so a drift of 4.9 px counts as a click and one of
			// -5.5 px does not. Only drags in mode 1 can be clicks.
			if (Math.abs((int) dx) < 5 && Math.abs((int) dy) < 5 && listener != null && editMode == 1) {
				listener.onCancel();
				isClicked = true;
			}


			switch (editMode) {
			case 1:
				float tempPosX = 0;
				pivot = token.getCenterOnScreen();
				boolean hasMoveScreen = false;
				if(dx !=0){
					// When the drop leaves the center past the left or right screen edge, the
					// horizontal move is replaced so the center lands exactly on that edge. The
					// vertical drag dy is kept.
					if (pivot.x > canvasWidth && dx >0 ) {
						tempPosX = canvasWidth - tokenCenter.x;
						hasMoveScreen = true;
					}else if (pivot.x < 0 && dx < 0) {
						tempPosX = 0 - tokenCenter.x;
						hasMoveScreen = true;
					}
				}
				
				
				if(hasMoveScreen){
					Matrix mxUp = new Matrix();
					mxUp.set(token.getSavedMatrix());
					mxUp.postTranslate(tempPosX, dy);
					token.setMatrix(mxUp);
					if (listener != null) {
						listener.onTransform(editMode, tokenList.getSelectedCell()
								.getMatrix(), dx, dy, 0.0F, 0.0F, 0.0F, token
								.getPoints(), pivot.x, pivot.y, 0.0F, 0.0,
								0.0F);
					}
					pivot = token.getCenterOnScreen();
				}
				break;
			}

			if ((listener != null) && (editMode == 1 || editMode == 3)) {
				// In mode 1, scale still holds the value from the most recent mode-3 move.
				listener.onTouchUp(editMode, token.getMatrix(), dx, dy, scale,
						pivot.x, pivot.y, isClicked);
			}

			if ((listener != null && editMode == 1)
					|| (listener != null && editMode == 3)
					|| (listener != null && editMode == 3)) {
				listener.onEnd();
			}


			editMode = 0;
			Logger.debug(null, "action up.... ");
			// A tap is reported only if the finger never moved past touchSlop, no mode-3 down
			// cleared the flag, and the finger lifted within one second.
			if (tapPending) {
				if (System.currentTimeMillis() - this.downTime < 1000
						&& !tokenList.isSelectionEmpty()) {
					token.notifySingleClick();
				}
			}
			break;
		}
		case MotionEvent.ACTION_MOVE: {

			float x = 0, y = 0;

			if (this.tapPending) {
				// Truncated to whole pixels, so a 2.9 px wobble keeps the tap pending.
				int k = (int) Math.abs(event.getX() - downX);
				int l = (int) Math.abs(event.getY() - downY);
				this.tapPending = (k < this.touchSlop && l < this.touchSlop);
			}

			Matrix matrix = new Matrix();

			if (tokenList.isSelectionEmpty())
				return true;

			if (!token.isSelectable()) {
				return true;
			}
			switch (editMode) {
			case 1:
				// The offset is measured from the touch-down point and applied to the matrix saved
				// at down, so a drag doesn't build up rounding error across events.
				x = event.getX() - downX;
				y = event.getY() - downY;
				
				Logger.debug("xxw3", "lx: "+x +" | ly: "+y);
				
				if(x ==0 && y ==0){
					return true;
				}

				pivot = token.getCenterOnScreen();

				// Stop vertical moves that would push the token past the top or bottom limit.
				boolean move = true;
				
				if(y !=0){
					// pivot is the center before this move. With canvasHeight 1920, downward drags
					// stop once the center is below 1670, and upward drags stop once it is above
					// 80. A blocked event leaves the item where the last allowed move put it.
					if (pivot.y > canvasHeight - 250 && y >0 ) {
						move = false;
					}else if (pivot.y < 80 && y < 0) {
						move = false;
					}
				}
				
				if(!move){
					return true;
				}
				
				
				

				matrix.set(token.getSavedMatrix());
				matrix.postTranslate(x, y);
				token.setMatrix(matrix);
				if (listener != null) {
					listener.onTransform(editMode, token.getMatrix(), x, y,
							0.0F, 0.0F, 0.0F, token.getPoints(),
							pivot.x, pivot.y, 0.0F, 0, 0.0F);
				}

				invalidate();
				break;

			case 3:
				// pivot is still the center recorded on the mode-3 touch down, so all angles and
				// distances are measured around that fixed point.
				float angle = touchAngle(event, pivot);
				rotationDelta = angle - startAngle;
				PointF toucPointF = new PointF(event.getX(), event.getY());
				distance = distanceTo(event, pivot);
				// Example: startDistance 100 and a finger now 150 px from pivot give a scale of
				// 1.5.
				scale = distance / startDistance;
				
				
				// Shrinking stops once the finger is within 40 px of the pivot. Growing is still
				// allowed at that distance.
				if (scale < 1 && distance < 40) {
					return true;
				}
				matrix.set(token.getSavedMatrix());
				matrix.postScale(scale, scale, pivot.x, pivot.y);
				matrix.postRotate(rotationDelta, pivot.x, pivot.y);
				token.setMatrix(matrix);

				float angle2 = angle - token.padding - angleOffset;
				
				if (listener != null) {
					listener.onTransform(editMode, token.getMatrix(), 0.0F, 0.0F,
							scale, scale, rotationDelta, token.getPoints(),
							pivot.x, pivot.y, angle2, 0, startAngle);
				}
				
				invalidate();
				break;

			default:
				break;
			}
			break;
		}
		}
		return true;
	}
}
