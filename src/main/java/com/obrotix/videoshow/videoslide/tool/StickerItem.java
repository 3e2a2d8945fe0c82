/*
 * A text or image item drawn on a canvas through its own Matrix. setTextWithBounds fixes the
 * content rectangle, and every placement change goes through setMatrix. setMatrix remaps the four
 * corners into points and rebuilds the delete and rotate handle rectangles from the puzzle view's
 * bitmaps. draw chooses a path by type and adds the handles when the CellManager reports the item
 * selected. onTouch uses the same points and bounds for deletion, hit testing and double-click
 * detection.
 */
package com.obrotix.videoshow.videoslide.tool;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.text.TextUtils;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.activity.EditorActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StickerItem {
	public String text;
	public String tag;
	public float offsetX, offsetY;
	Bitmap bitmap;
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	
	/**
	 * Untransformed content size; stays -1 until setTextWithBounds stores non-empty text.
	 */
	private int contentWidth = -1;
	private int contentHeight = -1;
	
	private RectF bounds;
	private float[] originalPoints;
	/**
	 * Mapped corners as x,y pairs: top-left, top-right, bottom-left, bottom-right. Indexes 0-1
	 * anchor the delete handle and 6-7 the rotate handle.
	 */
	private float[] points;
	private PointF centerPoint;
	private RectF deleteRect ;
	private RectF rotateRect ;
	
	private boolean selectable = true;
	private boolean clickable = true;
	private boolean visible = true;
	public List<String> lines = new ArrayList<String>();
	private float scaleX = 1.0f;
	private float scaleY = 1.0f;
	private boolean showControls = true;
	
	private int flags = 0;
	/**
	 * -1 marks a value not yet computed, for getStatusBarHeight and getContentOffsetY.
	 */
	int statusBarHeight = -1;
	int contentOffsetY = -1;
	/**
	 * When true, the next selected, hidden text-layout draw remeasures every line.
	 */
	public boolean needMeasure = true;
	public float textWidth = 0;
	public float padding =0;
	public int canvasWidth;	// the width of canvas
	public int canvasHeight;	// the height of canvas
	private Bitmap iconBitmap;
	private TextChangeListener textListener;
	TextWidthListener widthListener;
	public boolean initialized = true;
	public int type = -1;
	public int translateX = 0;
	public int translateY = 0;
	public int fitMode = 0;
	public int iconPadding = 20;
	public int lineCount = 0;
	/**
	 * Static, so both paints are shared by every item.
	 */
	public static final Paint bitmapPaint = new Paint();
	public static final Paint borderPaint;
	public int fontIndex;		// The font's index for text
	public int textColor;		// The text color
	public int width;		// The width of start position
	public int height;		// The height of start position
	public Paint outlinePaint = new Paint();
	public Paint.Align  textAlign = Paint.Align.CENTER;
	
	private long lastClickTime;
	private ItemClickListener2 clickListener;
	TransformListener transformListener;
	public boolean hidden;
	private RectF textRect;
	private Paint textPaint;
	int initialWidth;
	/**
	 * Created with the Looper of the thread that constructs this item.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new ItemHandler(this);
	
	private CellManager view;
	
	static {
		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setColor(0xFF0000FF);
		
		borderPaint = new Paint();
		borderPaint.setAntiAlias(true);
		borderPaint.setColor(0xFFFF0000);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(5);
	}
	
	/**
	 * positions is left, top, right, bottom, and text must be non-null. Auto-fit uses that
	 * rectangle as the bounds. Otherwise the bounds sit at the origin with one span-height per
	 * line, so {10, 20, 210, 80} with "a\nb" gives 0,0,200,120. The view is stored before
	 * setTextAndBounds because updatePoints reads the puzzle view's bitmaps.
	 */
	public StickerItem(final CellManager view, String text, int[] positions, boolean isAutoFit) {
		initPaint();
		this.view = view;
		this.initialized = true;
		// 1: text item drawn by drawTextLayout
		this.type = 1;
		this.initialWidth = positions[2] - positions[0];
		this.width = this.initialWidth;
		this.height = positions[3] - positions[1];
		this.setLinesFromText(text);
		if(isAutoFit){
			this.fitMode = 1;
			this.setTextAndBounds(text, new RectF(positions[0], positions[1], positions[2], positions[3]));
		}else{
			this.fitMode = 0;
			this.setTextAndBounds(text, new RectF(0, 0, this.width, this.height * this.lineCount));
		}
	}
	
	/**
	 * The outline visits corners 0, 2, 6, 4 (top-left, top-right, bottom-right, bottom-left), so
	 * the path follows the edges instead of crossing a diagonal.
	 */
	private void drawImage(Canvas canvas) {
		canvas.save();
		canvas.drawBitmap(this.bitmap, this.matrix , bitmapPaint);
		if (this.view.isSelected(this) && showControls) {
			Path path = new Path();
			path.moveTo(points[0], points[1]);
			path.lineTo(points[2], points[3]);
			path.lineTo(points[6], points[7]);
			path.lineTo(points[4], points[5]);
			path.close();
			canvas.drawPath(path, borderPaint);
			drawControls(canvas, true);
		}
	}

	/**
	 * A pending TransformListener is called only when checkListener is true, but it is cleared
	 * either way, so each listener gets at most one call. The delete bitmap is centred on the
	 * top-left corner and the rotate bitmap on the bottom-right.
	 */
	private void drawControls(Canvas canvas, boolean checkListener) {
		canvas.save();
		if(this.transformListener != null && this.points != null){
			if(checkListener)
				this.transformListener.onTransform(this.points, getMatrix());
			this.transformListener = null;
		}
		Bitmap bitmap = getView().getPuzzleView().getDeleteBitmap();
		float x = points[0] - bitmap.getWidth() / 2;
		float y = points[1] - bitmap.getHeight() / 2;
		Matrix matrix = new Matrix();
		matrix.setTranslate(x, y);
		canvas.drawBitmap(bitmap, matrix, bitmapPaint);
		Bitmap bitmap2 = getView().getPuzzleView().getRotateBitmap();
		float x2 = points[6] - bitmap2.getWidth() / 2;
		float y2 = points[7] - bitmap2.getHeight() / 2;
		Matrix matrix2 = new Matrix();
		matrix2.setTranslate(x2, y2);
		canvas.drawBitmap(bitmap2, matrix2, bitmapPaint);		
		canvas.restore();
	}
	
	/**
	 * Intersects the line from centerPoint through point with the p1-p2 line, and passes only if
	 * point is nearer the centre, comparing squared distances. Near-axis edges and near-parallel
	 * slopes pass untested. Example: centre (0,10) and edge (0,0)-(10,10). Point (2,8) meets the
	 * edge at (5,5), and 8 < 50 passes. Point (6,4) gives 72 and fails.
	 */
	private boolean isOnSameSide(PointF point, PointF p1, PointF p2) {
		boolean isOk = true;
		if(Math.abs(p1.x - p2.x) <0.1 || Math.abs(p1.y - p2.y) < 0.1)
			return isOk;
		float k2 = (p1.y - p2.y) /(p1.x - p2.x);
		float b2 = p1.y - k2 * p1.x ;
		
		float k = (this.centerPoint.y - point.y) /(this.centerPoint.x - point.x);
		float b = this.centerPoint.y - k * this.centerPoint.x;
		if(Math.abs(k- k2) < 0.1)
			return isOk;
		
		PointF pc = new PointF();
		pc.x = (b - b2) / (k2 - k);
		pc.y = k2 * pc.x + b2;
		
		double dist0 = Math.pow((point.x - this.centerPoint.x), 2) + Math.pow((point.y - this.centerPoint.y), 2);
		double distc = Math.pow((pc.x - this.centerPoint.x), 2) + Math.pow((pc.y - this.centerPoint.y), 2);
		if(!(dist0 < distc))
			isOk = false;
		
		return isOk;
	}
	
	/**
	 * Sets the canvas matrix outright and acts only when selected. If not hidden, it draws the
	 * border and returns. If hidden and needMeasure is set, it keeps the widest line and reports
	 * it after the last line; lines of 40 and 80 report 80.
	 */
	private void drawTextLayout(Canvas canvas) {
		canvas.save();
		Matrix matrix = new Matrix();
		matrix.set(this.matrix);
	    canvas.setMatrix(matrix); 
		if (this.view.isSelected(this)) {
			if (!this.hidden) {
				canvas.drawRect(this.textRect, borderPaint);
				getView().getPuzzleView().invalidate();
				canvas.restore();
				return;
			}
			float textWidth1;
			float x = 0;
			float y = 0;
			if (this.text != null) {
				Paint.FontMetrics fontMetrics = this.textPaint.getFontMetrics();
				if (this.lineCount == 1) {
					this.textPaint.setTextAlign(Paint.Align.CENTER);
					x = (this.textRect.right - this.textRect.left) / 2;
					y = ((this.textRect.bottom - this.textRect.top) / 2) - ((fontMetrics.ascent + fontMetrics.descent) / 2);
				} else {
					this.textPaint.setTextAlign(Paint.Align.LEFT);
					y = Math.abs(fontMetrics.ascent + fontMetrics.descent) + 15;
				}
				if (this.needMeasure) {
					this.textWidth = 0;
				}
				for (int i = 0; i < this.lines.size(); i++) {
					if(needMeasure){
						textWidth1 = this.textPaint.measureText(this.lines.get(i));
						if (textWidth1 > this.textWidth) {
							this.textWidth = textWidth1;
						}
						if (i + 1 == this.lines.size()) {
		                    if (this.widthListener != null) {
		                    	this.widthListener.onWidthChanged(this.textWidth);
		                    }
		                    this.needMeasure = false;
		                }
						Logger.debug("xxw2","measureText1="+this.textWidth);
						Logger.debug("xxw2","rect="+this.bounds.width());
					}
				}
				getView().getPuzzleView().invalidate();
			}
		}
		canvas.restore();
	}

	/**
	 * Shifted down by getContentOffsetY. The baseline is half the rect height minus half of ascent
	 * + descent, so height 100, ascent -40 and descent 10 give 65.
	 */
	private void drawTextContent(Canvas canvas) {
		canvas.save();
		Matrix matrix = new Matrix();
		matrix.set(this.matrix);
		matrix.postTranslate(0, getContentOffsetY());
	    canvas.setMatrix(matrix); 
		if (this.view.isSelected(this)) {
			canvas.drawRect(this.textRect, borderPaint);
			if (this.text != null) {
				float x = 0;
				float y = 0;
				if (this.iconBitmap != null) {
					canvas.drawBitmap(this.iconBitmap, this.textRect.left + (this.iconPadding / 2), this.textRect.top + (this.iconPadding / 2), this.textPaint);
				}
				this.textPaint.setTextAlign(Paint.Align.CENTER);
				x = (this.textRect.right - this.textRect.left) / 2;
				Paint.FontMetrics fontMetrics = this.textPaint.getFontMetrics();
				y = ((this.textRect.bottom - this.textRect.top) / 2) - ((fontMetrics.ascent + fontMetrics.descent) / 2);
				canvas.drawText(this.text, x + this.textRect.left, y + this.textRect.top, this.textPaint);
			}
		}
		canvas.restore();
	}
	
	/**
	 * getContentOffsetY calls this before reading the activity.
	 */
	private void checkTokenList() {
		if (this.view == null) {
			throw new NullPointerException("tokenList is required");
		}
	}

	private void initPaint() {
		this.textPaint = new Paint();
		this.textPaint.setAntiAlias(true);
		this.textPaint.setTextSize(50);
		this.textPaint.setColor(Color.BLACK);
	}
	
	/**
	 * centerOn and ItemHandler copy this snapshot, post their changes and set the result.
	 */
	public void saveMatrix() {
		this.savedMatrix.set(this.matrix);
	}

	public void setTextSize(float size) {
		this.textPaint.setTextSize(size);
	}
	
	public void setOffset(float x, float y) {
		this.offsetX = x;
		this.offsetY = y;
	}
	
	public void setTextColor(int color) {
		this.textColor = color;
		this.textPaint.setColor(color);
	}
	
	/**
	 * Posts a translation by integer halves of the content size onto the current matrix. From
	 * identity, content 200 x 100 and centerOn(500, 400) translates by 400, 350.
	 */
	public void centerOn(int x, int y) {
		int newX = (int)(x - (this.contentWidth * this.scaleX) / 2.0f);
		int newY = (int)(y - (this.contentHeight * this.scaleY) / 2.0f);
		saveMatrix();
		Matrix newMatrix = new Matrix(getSavedMatrix()); 
		newMatrix.postTranslate(x - this.contentWidth / 2, y - this.contentHeight /2 );
		setMatrix(newMatrix);
	}

	/**
	 * && binds before ||, so this draws in edit mode when not cropping, or in mode 9 when not
	 * fullscreen. Type 0 needs a bitmap, type 1 needs text, and type 2 draws regardless.
	 */
	public void draw(Canvas canvas, Bitmap bitmap, boolean checkListener) {
		if (EditorActivity.inEditMode && !EditorActivity.isCropping
				|| EditorActivity.isCurrentMode(9) && !EditorActivity.isFullscreen) {
			this.bitmap = bitmap;
			if (bitmap != null && this.type == 0) {
				drawImage(canvas);
			} else if (this.text != null && this.type == 1) {
				drawTextLayout(canvas);
			} else if (this.type == 2) {
				drawTextContent(canvas);
			}
			if (this.view.isSelected(this) && this.showControls && !this.hidden) {
				drawControls(canvas, checkListener);
			}
		}
	}
	
	/**
	 * Copies the values, then recomputes corners and handle rectangles, which needs the
	 * CellManager's puzzle view.
	 */
	public void setMatrix(Matrix matrix) {
		this.matrix.set(matrix);
		updatePoints();
	}
	
	public void setTextListener(TextChangeListener textListener){
		this.textListener = textListener;
	}
	
	/**
	 * fontIndex must index FourVideoApplication.fontTypefaces.
	 */
	public void setFont(TextWidthListener widthListener, int fontIndex ){
		this.fontIndex = fontIndex;
		this.widthListener = widthListener;
		this.needMeasure = true;
		this.textPaint.setTypeface(FourVideoApplication.fontTypefaces[fontIndex]);
	}
	
	public void setTransformListener(TransformListener transformListener){
		this.transformListener = transformListener;
	}

	public void setClickListener(ItemClickListener2 clickListener){
		this.clickListener = clickListener;
	}

	public void setView(CellManager view) {
		this.view = view;
	}

	/**
	 * split drops trailing empty strings, so "a\n\n" gives one line; the list is fixed-size.
	 */
	public void setLinesFromText(String text) {
		this.lines = Arrays.asList(text.split("\n"));
		this.lineCount = this.lines.size();
	}

	/**
	 * The bounds are replaced first, so the new rect always sets the content size.
	 */
	public void setTextAndBounds(String text, RectF rect) {
		this.bounds = rect;
		setMatrix(new Matrix());
		setTextWithBounds(text, rect);
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * Null or empty text is ignored. The rect applies only when no bounds exist yet. points and
	 * originalPoints share one unmapped array until updatePoints replaces points.
	 */
	public void setTextWithBounds(String text, RectF rect) {
		if(TextUtils.isEmpty(text))return;
		if(this.bounds == null){
			this.bounds = rect;
		}		
		int oldWidth = (int) this.bounds.width();
		if (text == null) {
			throw new NullPointerException("text cannot be null");
		}
		if (text.length() == 0) {
			return;
		}
		this.text = text;
		contentWidth = (int)this.bounds.width();
		contentHeight= (int)this.bounds.height();
		this.textRect = new RectF(.0f,.0f,(float)contentWidth,(float)contentHeight);
		points = this.originalPoints =  new float[]{
				0, 0,
				contentWidth, 0,
				0, contentHeight,
				contentWidth, contentHeight
			};
		if (this.textListener != null) {
			this.textListener.onTextChanged(text);
		}
	}
	
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
	
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	/**
	 * Checks are made in order: rotate handle (returns true), delete handle (dispatches the event,
	 * returns false), then bounds. Inside the bounds the point must pass isOnSameSide against the
	 * top and left edges, and the result is clickable. On action 0, downs under 500 ms apart fire
	 * a double click, and each down resets the timer, so downs at 0, 300 and 600 ms give two
	 * double clicks.
	 */
	public boolean onTouch(PointF point, int action) {
		RectF rectF = getBounds();
		updatePoints();
		if(this.rotateRect.contains(point.x, point.y)){
			
		}else if(this.deleteRect.contains(point.x, point.y)){
			getView().dispatchCellEvent(this);
			return false;
		}
		else if(rectF.contains(point.x, point.y)){
			
			this.centerPoint = new PointF(); 
			this.centerPoint.set((rectF.right + rectF.left) / 2, (rectF.bottom + rectF.top) / 2);
		    PointF p1 = new PointF(this.points[0],this.points[1]);
		    PointF p2 = new PointF(this.points[2],this.points[3]);
		    PointF p3 = new PointF(this.points[4],this.points[5]);
			if(isOnSameSide(point, p1, p2) && isOnSameSide(point, p1, p3)){
				if (action == 0) {
					Logger.debug(null,"time Interval:"+(System.currentTimeMillis() - this.lastClickTime));
					if (System.currentTimeMillis() - this.lastClickTime < 500 && this.clickListener!=null) {
						Logger.debug(null,"double click");
						this.clickListener.onItemDoubleClick(this);
				    }
					this.lastClickTime = System.currentTimeMillis();
				}
				if(!this.clickable)return false;
				else return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
		return true;
	}

	
	public PointF getCenter(Matrix m) {
		RectF rect = new RectF(0,0,this.contentWidth, this.contentHeight);
		m.mapRect(rect);
		return new PointF(rect.centerX(), rect.centerY());
	}
	
	public void setCanvasSize(int width, int height){
		this.canvasWidth = width;
		this.canvasHeight = height;
	}
	
	public void setTranslate(int translateX, int translateY){
		this.translateX = translateX;
		this.translateY = translateY;
	}
	
	/**
	 * Takes the axis-aligned box, so 100 x 100 rotated 45 degrees measures about 141 x 141.
	 */
	public PointF getSize(Matrix m) {
		RectF rect = new RectF(0,0,this.contentWidth, this.contentHeight);
		m.mapRect(rect);
		return new PointF(rect.width(), rect.height());
	}
	
	/**
	 * Cached after the first call. If the frame top is 0, the height is read from an internal
	 * dimension by reflection; a failure is printed and leaves 0.
	 */
	public int getStatusBarHeight() {
		if (this.statusBarHeight == -1) {
			Rect frame = new Rect();
			this.view.getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			this.statusBarHeight = frame.top;
			if (this.statusBarHeight == 0) {
				try {
					Class<?> rClass = Class.forName("com.android.internal.R$dimen");
					Object obj = rClass.newInstance();
					int resId = Integer.parseInt(rClass.getField("status_bar_height").get(obj).toString());
					this.statusBarHeight = this.view.getActivity().getResources().getDimensionPixelSize(resId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return this.statusBarHeight;
	}
	
	/**
	 * Frame top plus getStatusBarHeight plus 35. A nonzero top is counted in both terms: a top of
	 * 60 gives 60 + 60 + 35 = 155.
	 */
	public int getContentOffsetY() {
		checkTokenList();
		if (this.contentOffsetY == -1) {
			Rect frame = new Rect();
			this.view.getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			this.contentOffsetY = frame.top;
			this.contentOffsetY += getStatusBarHeight() + 35;
		}
		return this.contentOffsetY;
	}

	public RectF getDeleteRect() {
		updatePoints();
		return this.rotateRect;
	}
	public RectF getRotateRect() {
		updatePoints();
		return this.deleteRect;
	}
	public RectF getBounds() {
		RectF rect = new RectF(0,0,this.contentWidth, this.contentHeight);
		this.matrix.mapRect(rect);
		return rect;
	}
	/**
	 * Truncated vertical gap between the mapped top-left and bottom-right corners.
	 */
	public int getHeight2() {
		updatePoints();
		return (int) Math.abs(points[7] - points[1]) ;
	}

	/**
	 * Handle rectangles are bitmap-sized and centred on the corners, with half-sizes taken by
	 * integer division.
	 */
	public float[] updatePoints(){
		this.points = new float[]{
				0, 0,
				contentWidth, 0,
				0, contentHeight,
				contentWidth, contentHeight
			};
		this.matrix.mapPoints(points);
		int width=getView().getPuzzleView().getDeleteBitmap().getWidth();
		int height=getView().getPuzzleView().getDeleteBitmap().getHeight();
		float x = points[0] - width / 2;
		float y = points[1] - height / 2;
		this.deleteRect = new RectF(x, y,x+width, y+height);
		
		int width2=getView().getPuzzleView().getRotateBitmap().getWidth();
		int height2=getView().getPuzzleView().getRotateBitmap().getHeight();
		float x2 = points[6] - width2 / 2;
		float y2 = points[7] - height2 / 2;
		this.rotateRect = new RectF(x2, y2,x2+width2, y2+height2);
		
		return points;
	}
	
	public String getText() {
		return this.text;
	}
	
	public Matrix getSavedMatrix() {
		return this.savedMatrix;
	}
	
	public CellManager getView() {
		return this.view;
	}
	
	/**
	 * True only when the item is both clickable and selectable.
	 */
	public boolean isSelectable() {
		if (this.clickable) {
			return this.selectable;
		}
		return false;
	}
	
	public boolean isVisible() {
		return this.visible;
	}
	
	public void notifySingleClick() {
		if (this.clickListener != null) {
			this.clickListener.onItemSingleClick(this);
		}
	}

	public Matrix getMatrix() {
		return matrix;
	}

	public RectF getContentRect() {
		return this.bounds;
	}

	public RectF getTransformedBounds() {
		RectF rect = new RectF(0,0,this.contentWidth, this.contentHeight);
		matrix.mapRect(rect);
		return rect;
	}
	public PointF getSizeOnScreen() {
		return getSize(this.matrix);
	}
	
	public PointF getCenterOnScreen() {
		return getCenter(this.matrix);
	}

	public float[] getPoints() {
		return points;
	}
}
