/*
 * Draws and drives a memory matching board on an Android view. The constructor lays out a grid of
 * TileMemory cells, scales the covered-tile bitmaps and gives each cell a picture index from
 * RandomUtil. Tile pictures then arrive through setTilePicture or setTilesFamilyGallery while
 * setUploadImages advances a loading bar. After setEndLoadingTilePictures, taps and D-pad presses
 * become tile-state messages sent to the ThreadAnimTileMemory handler, which must first be
 * registered with setAnimMemMatchTread. That thread answers through this view's own Handler with
 * tile frames, tries and remaining counts, and onDraw renders them under a header of tries,
 * elapsed time and the current picture's remark.
 */
package com.Norlabex.MemoryFamily;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.Random;

public class ThreadMemoryView extends View {
    private static final boolean D = false;

    private static final String TAG = "Memory Family";
    // Handler message codes
    static final int MSG_ANIM_2_VIEW_UPDATE_ALL_TILES = 100;
    static final int MSG_RESTART_GAME = 101;
    static final int MSG_VIEW_2_ANIM_NEW_TOUCH_EVENT = 102;
    static final int MSG_ANIM_2_VIEW_UPDATE_TILE = 103;

    // Tile animation image indices
    static final int COVERED_IND_IMG = 0;
    static final int COVERED_50_PERCENT_IND_IMG = 1;
    static final int COVERED_25_PERCENT_IND_IMG = 2;
    static final int BASE_PICTURE_PERCENT_IND = 3;
    static final int TILE_50_PERCENT_IND_IMG = 4;
    static final int TILE_25_PERCENT_IND_IMG = 5;
    static final int DISAPPEAR_IND_IMG = 255;

    // Tile Cover Arrays Indices
    static final int PICTURE_25_PERCENT_OFFST = 0;
    static final int PICTURE_50_PERCENT_OFFST = 1;
    static final int COVERED_TILE_SIZE = 100;

    /**
     * When true, covered tiles are painted as white rectangles with paintRectCovered instead of
     * the BitmapCovered images.
     */
    private boolean bRectCovered = false;

    /**
     * Set from Game.IsImageFilenameExist in the constructor; when false the header always shows
     * strConfigGame instead of a picture remark.
     */
    private boolean bTileRemarkExist = true;

    /**
     * Remark text for each gallery picture, indexed like TilesGallery and filled with the file
     * name passed in with the bitmap.
     */
    private String[] RemarkNote;

    /**
     * Fractions of the view height giving the baselines of the two header lines; for an 860 px
     * tall view they place them at 40 and 80 px.
     */
    final private float yTitle_1_offset = 0.0465116f;
    final private float yTitle_2_offset = 0.0930232f;

    private final Paint mPaint = new Paint();
    private final Paint mInitCoveredPaint = new Paint();
    private Paint loadingPaint = new Paint();

    private int mWidthPix;

    private int mHeightPix;

    /**
     * Top edge of the board in pixels, set by getTileLocationMaxSpaceTheme; it is also the lower
     * limit for the loading bar drawn before the game starts.
     */
    private int mBaseHeightLoc = 0;
    private int mBaseWidthLoc = 0;
    private int mTileSize;
    /**
     * Tries count and remaining tiles are written by the handler from the animation thread's
     * messages and only displayed here.
     */
    private int mGameTries = 0;
    private int mLeftUncovered;
    private String activeRemarkNote;// This Active Picture Remark

    private int mLoadingPictureNo = 0;
    private boolean bKeypadActive = false;
    private boolean bGameOver = false;
    private String strGameTotalTime = "";
    private long gameStartTime = 0;
    private String strConfigGame = "";
    private String strLoadingImages = null;
    private boolean bMemoryFamilyGameStarted = false;
    /**
     * Alpha for the covered tiles while pictures load, raised by alfaDeltaCameraGameNotStartedYet
     * on each setUploadImages call so the board fades in.
     */
    private int alfaCameraGameNotStartedYet = 0;
    private int alfaDeltaCameraGameNotStartedYet = 20;
    private int mChoosePicturesAlgorithm;
    private int mMaxRow;
    private int mMaxCol;
    private int mMaxRepeat;
    private int mMaxPictures;
    private int mBoardSize;
    private int x1_HalfWidthShift;
    private int x2_HalfWidthShift;
    private int x1_QaurterWidthShift;
    private int x2_QaurterWidthShift;
    private int rectWD;
    private int mMaxGalleryItems;
    private Rect rectCoverdTile;
    Paint paintRectCovered;
    private Bitmap mBmBackground;
    private ThreadAnimTileMemory mAnimTread;
    private Game mGame;
    String StrException = null;
    private Bitmap[] TilesGallery;
    private Bitmap[] TilesGallery50; // Middle covering
    private Bitmap[] TilesGallery25; // Quarter covering
    /**
     * Board cells indexed [row][col]; each one holds its screen position, picture ident, animation
     * frame, alpha and counters.
     */
    private TileMemory[][] tm;
    private Bitmap[] BitmapCovered;
    /**
     * Per-gallery-picture counters, sized and zeroed in setBufferTilesFamilyGallery.
     */
    private int[] visitTilesGalleryCounter;
    /**
     * Keypad cursor column (mKpdX) and row (mKpdY), both starting at the top-left cell and clamped
     * to the grid by onKeyDown.
     */
    private int mKpdX;
    private int mKpdY;
    private Rect LeftRect;
    private Rect RightRect;
    private Rect UpRect;
    private Rect DownRect;
    private Rect loadingOuterRec;
    private Rect loadingInnerRec;

    public ThreadMemoryView(Context context, GameBoard gb) {
        super(context);
        setFocusable(true);

        // The context must be the Game activity; the cast throws ClassCastException for any other
        // context.
        mGame = (Game) context;
        bMemoryFamilyGameStarted = false;
        mLoadingPictureNo = 0;
        mChoosePicturesAlgorithm = mGame.getChooseGameAlgorithm();

        // Board geometry and screen size come from GameBoard; these drive every layout and buffer
        // size below.
        mBoardSize = gb.mBoardSize;
        mMaxRow = gb.mMaxRow;
        mMaxCol = gb.mMaxCol;
        mMaxRepeat = gb.mMaxRepeat;
        mWidthPix = gb.widthPix;
        mHeightPix = gb.heightPix;
        // Alpha step added for each loaded picture
        mMaxPictures = mMaxRow * mMaxCol / mMaxRepeat;
        // For a 4x4 board with repeat 2 there are 8 pictures, so each loaded picture adds 255 / 8
        // = 31 to the covered-tile alpha, reaching 248 after the last.
        alfaDeltaCameraGameNotStartedYet = 255 / mMaxPictures;

        // These shifts read mTileSize, which still holds its default here because
        // getTileLocationMaxSpaceTheme has not run yet.
        x1_HalfWidthShift = (int) (mTileSize * 0.25);
        x2_HalfWidthShift = (int) (mTileSize * 0.75);
        x1_QaurterWidthShift = (int) (mTileSize * 0.375);
        x2_QaurterWidthShift = (int) (mTileSize * 0.625);
        rectWD = 2;

        // Default header remark, for example "4x4x2" for 4 rows, 4 columns and repeat 2.
        strConfigGame = String.valueOf(mMaxRow) + "x" + String.valueOf(mMaxCol) + "x" + String.valueOf(mMaxRepeat);

        mLeftUncovered = (mMaxRow * mMaxCol);
        tm = new TileMemory[mMaxRow][mMaxCol];
        rectCoverdTile = new Rect();
        paintRectCovered = new Paint();
        paintRectCovered.setStyle(Paint.Style.FILL);
        paintRectCovered.setColor(Color.WHITE);

        Bitmap bg = BitmapFactory.decodeResource(this.getResources(), R.drawable.bgsky);

        mMaxGalleryItems = (mMaxRow * mMaxCol / mMaxRepeat);
        // The background is scaled once to the size GameBoard reports and not rescaled in
        // onSizeChanged.
        mBmBackground = Bitmap.createScaledBitmap(bg, mWidthPix, mHeightPix, true);

        bTileRemarkExist = mGame.IsImageFilenameExist();

        mAnimTread = null;
        // Gallery arrays must exist before any setTilePicture call; they are sized from
        // mMaxGalleryItems computed just above.
        setBufferTilesFamilyGallery();
        RandomUtil randomUtil = new RandomUtil();
        // The lookup table supplies one picture ident per cell in row-major order, so it needs at
        // least mMaxRow * mMaxCol entries for setMemoryFamilyBoard.
        int[] randBuff = randomUtil.getRandomLookUptable(mBoardSize, mChoosePicturesAlgorithm);
        // Computing the layout also sets mTileSize, which the covered bitmaps below are scaled to,
        // so this call has to come before them.
        Point[][] TileLoc = getTileLocationMaxSpaceTheme();
        setMemoryFamilyBoard(randBuff, TileLoc);

        BitmapCovered = new Bitmap[3];
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.covered_camera);
        BitmapCovered[COVERED_IND_IMG] = Bitmap.createScaledBitmap(bm, mTileSize, mTileSize, true);
        // Half and quarter width copies of the cover at full height are the flip frames shown for
        // covered frame indices 1 and 2.
        BitmapCovered[COVERED_50_PERCENT_IND_IMG] = Bitmap.createScaledBitmap(BitmapCovered[COVERED_IND_IMG],
                (int) (mTileSize * 0.5f), mTileSize, true);
        BitmapCovered[COVERED_25_PERCENT_IND_IMG] = Bitmap.createScaledBitmap(BitmapCovered[COVERED_IND_IMG],
                (int) (mTileSize * 0.25f), mTileSize, true);
        invalidate();
    }

    // Used to draw Question mark on covered Tiles that were never face up
    private void DrawQuestionMarkOnTile(Canvas canvas, int x, int y, int CardFaceUpCnt) {
        // Draws only when the tile has never been face up (count zero or below), centring a cyan
        // "?" of three quarters tile height.
        Paint SquarePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (CardFaceUpCnt <= 0) {
            SquarePaint.setColor(Color.CYAN);
            SquarePaint.setStyle(Paint.Style.FILL);
            SquarePaint.setTextSize(mTileSize * 0.75f);
            SquarePaint.setTextAlign(Paint.Align.CENTER);
            SquarePaint.setTextScaleX(2);

            // Center Question mark on Tile
            FontMetrics fm = SquarePaint.getFontMetrics();
            float xx = mTileSize / 2;
            // Subtracting half of ascent plus descent moves the baseline so the glyph's vertical
            // middle sits on the tile centre, since ascent is negative.
            float yy = mTileSize / 2 - (fm.ascent + fm.descent) / 2;
            canvas.drawText("?", x + xx, y + yy, SquarePaint);
        }
    }

    /**
     * Recycles the background and every gallery bitmap; any exception, such as a gallery array not
     * yet allocated, is swallowed.
     */
    public void Cleanup() {
        try {
            if (mBmBackground != null) {
                mBmBackground.recycle();
            }

            for (int i = 0; i < mMaxGalleryItems; i++) {
                if (TilesGallery[i] != null)
                    TilesGallery[i].recycle();

                if (TilesGallery50[i] != null)
                    TilesGallery50[i].recycle();

                if (TilesGallery25[i] != null)
                    TilesGallery25[i].recycle();
            }
        } // try
        catch (Exception err) {
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Tile positions are recomputed only when width or height actually differ from the stored
        // values.
        boolean bScreenModified = false;
        if (w != mWidthPix) {
            mWidthPix = w;
            bScreenModified = true;
        }

        if (h != mHeightPix) {
            mHeightPix = h;
            bScreenModified = true;
        }

        if (bScreenModified) {
            // Only the tile coordinates and mTileSize change here; the gallery and covered bitmaps
            // keep the size they were scaled to.
            Point[][] TileLoc = getTileLocationMaxSpaceTheme();
            for (int r = 0; r < mMaxRow; r++) {
                for (int c = 0; c < mMaxCol; c++) {
                    tm[r][c].setX(TileLoc[r][c].x);
                    tm[r][c].setY(TileLoc[r][c].y);
                }
            }

            invalidate();
        }

        mInitCoveredPaint.setAlpha(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draw the background...
        mPaint.setAlpha(255);
        // The full alpha set just before this draw keeps the background opaque, since mPaint's
        // alpha is later changed per tile.
        canvas.drawBitmap(mBmBackground, 0, 0, mPaint);

        String strLeft;
        Paint foreground = new Paint(Paint.ANTI_ALIAS_FLAG);
        foreground.setStyle(Paint.Style.FILL);
        foreground.setTextSize(getHeight() * 0.05f);
        String strTime = Game_Time();

        strLeft = "Left " + mLeftUncovered;
        String strTries;
        String strRemark = "";
        // Before loading ends the header area shows a progress bar in place of tries, time and
        // remark.
        if (bMemoryFamilyGameStarted == false) {
            if (strLoadingImages != null)
                strRemark = strLoadingImages;

            strTries = " ";

            // Draw Frame of Loading Bar
            loadingPaint.setStyle(Paint.Style.STROKE);
            loadingOuterRec = new Rect();
            Paint paintLoading = new Paint();
            loadingInnerRec = new Rect();

            int xTitle2_Loc = (int) (getWidth() * 0.15);
            int yTitle2_Loc = (int) (getHeight() * yTitle_1_offset);
            int xSizeRec = (int) (getWidth() * 0.70);
            // The bar runs from the first header line down to 5 px above the board top, across the
            // middle 70 percent of the width.
            int ySizeRec = mBaseHeightLoc - yTitle2_Loc - 5;
            paintLoading.setStyle(Paint.Style.STROKE);
            loadingOuterRec.set(xTitle2_Loc, yTitle2_Loc, xTitle2_Loc + xSizeRec, yTitle2_Loc + ySizeRec);
            paintLoading.setColor(Color.BLACK);
            canvas.drawRect(loadingOuterRec, paintLoading);

            // With 3 of 8 pictures loaded the label reads 37% and the cyan fill covers 0.375 of
            // the bar width.
            int percentLoading = (int) (mLoadingPictureNo / (float) mMaxPictures * 100);
            int percentLoadingWidth = (int) (mLoadingPictureNo / (float) mMaxPictures * xSizeRec);
            // Draw Inner Loading Bar

            paintLoading.setStyle(Paint.Style.FILL);
            loadingInnerRec.set(xTitle2_Loc + 1, yTitle2_Loc + 1, xTitle2_Loc + 1 + percentLoadingWidth, yTitle2_Loc - 1
                    + ySizeRec);
            paintLoading.setColor(Color.CYAN);
            canvas.drawRect(loadingInnerRec, paintLoading);

            // Write Percentage
            paintLoading.setColor(Color.BLACK);
            paintLoading.setStyle(Paint.Style.FILL);
            paintLoading.setTextSize(ySizeRec * 0.75f);
            paintLoading.setTextAlign(Paint.Align.CENTER);

            // Center Percent on Frame
            FontMetrics fm = paintLoading.getFontMetrics();
            float xx = xSizeRec / 2;
            float yy = ySizeRec / 2 - (fm.ascent + fm.descent) / 2;
            String str = Integer.toString(percentLoading) + "%";

            canvas.drawText(str, xTitle2_Loc + xx, yTitle2_Loc + yy, paintLoading);
            // Covered tiles drawn below use this alpha, so they fade in as pictures load.
            mInitCoveredPaint.setAlpha(alfaCameraGameNotStartedYet);
        } else {
            // An empty active remark, which the handler sets for the no-remark code 255, falls
            // back to the board configuration string.
            if (activeRemarkNote != null && bTileRemarkExist) {
                if (activeRemarkNote.equals("")) {
                    strRemark = strConfigGame;
                    strTries = "Tries " + mGameTries;
                } else {
                    strRemark = activeRemarkNote;
                    strTries = "Tries " + mGameTries;
                }
            } else // No picture remark: show game configuration
            {
                strRemark = strConfigGame;
                strTries = "Tries " + mGameTries;
            }
        }

        if (bMemoryFamilyGameStarted) {
            float len1 = foreground.measureText(strTries, 0, strTries.length());
            float len2 = foreground.measureText(strTime, 0, strTime.length());
            float len3 = foreground.measureText(strLeft, 0, strLeft.length());
            // If tries, time and remaining counts together would fill the view width, the font
            // shrinks from 5 to 4.5 percent of the height.
            if (len1 + len2 + len3 >= getWidth()) {
                foreground.setTextSize(getHeight() * 0.045f);
            }

            int yTitle_1_Loc = (int) (getHeight() * yTitle_1_offset);
            // Remaining count is right-aligned, tries sit at the left edge, and the timer starts
            // six space widths right of the centred position of the tries text.
            float xExposedLoc = getWidth() - foreground.measureText(strLeft, 0, strLeft.length());
            float xTimerLoc = ((getWidth() - foreground.measureText(strTries, 0, strTries.length())) / 2)
                    + foreground.measureText("      ", 0, 6);
            canvas.drawText(strTries, 0, yTitle_1_Loc, foreground);
            canvas.drawText(strTime, xTimerLoc, yTitle_1_Loc, foreground);
            canvas.drawText(strLeft, xExposedLoc, yTitle_1_Loc, foreground);
        }

        if (bMemoryFamilyGameStarted) {
            // Header: Draw Picture remark
            float xRemarkLoc = getWidth() - foreground.measureText(strRemark, 0, strRemark.length());
            int yTitle_2_Loc = (int) (getHeight() * yTitle_2_offset);
            canvas.drawText(strRemark, xRemarkLoc, yTitle_2_Loc, foreground);
        }

        // Highlight for the keypad cursor: four magenta strips rectWD pixels thick drawn around
        // the selected cell.
        if (bKeypadActive) {
            Paint paintRect = new Paint();
            paintRect.setStyle(Paint.Style.FILL);
            int x = tm[mKpdY][mKpdX].getX();
            int y = tm[mKpdY][mKpdX].getY();
            LeftRect = new Rect();
            LeftRect.set(x - rectWD, y - rectWD, x, mTileSize + y + rectWD);

            RightRect = new Rect();
            RightRect.set(mTileSize + x, y - rectWD, mTileSize + x + rectWD, mTileSize + y + rectWD);

            UpRect = new Rect();
            UpRect.set(x - rectWD, y - rectWD, mTileSize + x + rectWD, rectWD + y);

            DownRect = new Rect();
            DownRect.set(x - rectWD, mTileSize + y, mTileSize + x + rectWD, mTileSize + y + rectWD);

            paintRect.setColor(Color.MAGENTA);
            canvas.drawRect(LeftRect, paintRect);
            canvas.drawRect(RightRect, paintRect);
            canvas.drawRect(UpRect, paintRect);
            canvas.drawRect(DownRect, paintRect);
        }

        // Before the game starts every cell shows the full cover at the fading alpha; afterwards
        // each cell is drawn from its own animation frame.
        for (int r = 0; r < mMaxRow; r++) {
            for (int c = 0; c < mMaxCol; c++) {
                boolean bCoveredTile = false;
                Bitmap disBM = null;
                int x = tm[r][c].getX();
                int y = tm[r][c].getY();
                int ident = tm[r][c].mIdent;
                int animIndex = tm[r][c].mAnimationIndex;

                if (bMemoryFamilyGameStarted == false) {
                    disBM = BitmapCovered[COVERED_IND_IMG];
                    canvas.drawBitmap(disBM, x, y, mInitCoveredPaint);
                    disBM = null;
                } else {
                    if (animIndex == DISAPPEAR_IND_IMG)
                        continue;

                    if (animIndex > TILE_25_PERCENT_IND_IMG)
                        continue;

                    if (animIndex < BASE_PICTURE_PERCENT_IND) {
                        if (animIndex == COVERED_IND_IMG) {
                            if (bRectCovered) {
                                rectCoverdTile.set(x, y, mTileSize + x, mTileSize + y);
                                bCoveredTile = true;
                            } else
                                disBM = BitmapCovered[COVERED_IND_IMG];
                        } else if (animIndex == COVERED_50_PERCENT_IND_IMG) {
                            if (bRectCovered) {
                                rectCoverdTile.set(x + x1_HalfWidthShift, y, x + x2_HalfWidthShift, y + mHeightPix);
                                bCoveredTile = true;
                            } else
                                disBM = BitmapCovered[COVERED_50_PERCENT_IND_IMG];
                        } else if (animIndex == COVERED_25_PERCENT_IND_IMG) {
                            if (bRectCovered) {
                                rectCoverdTile.set(x + x1_QaurterWidthShift, y, x + x2_QaurterWidthShift, y
                                        + mHeightPix);
                                bCoveredTile = true;
                            } else
                                disBM = BitmapCovered[COVERED_25_PERCENT_IND_IMG];
                        }
                    } else if (animIndex < TILE_25_PERCENT_IND_IMG + 1) {
                        if (animIndex == BASE_PICTURE_PERCENT_IND)
                            disBM = TilesGallery[ident];
                        else if (animIndex == TILE_50_PERCENT_IND_IMG)
                            disBM = TilesGallery50[ident];
                        else if (animIndex == TILE_25_PERCENT_IND_IMG)
                            disBM = TilesGallery25[ident];
                    } else
                        continue;

                    if (disBM != null || bCoveredTile) {
                        int alfa = tm[r][c].getALFA();
                        // Tile alpha is floored at 48 so a faded tile stays faintly visible.
                        if (alfa < 48)
                            alfa = 48;

                        // mPaint is shared across tiles, so its alpha is changed only when the
                        // next tile's value differs.
                        if (mPaint.getAlpha() != alfa)
                            mPaint.setAlpha(alfa);

                        // Idents at or beyond the gallery size are not drawn, though the question
                        // mark may still be drawn on them.
                        if (ident < TilesGallery.length) {
                            if (bCoveredTile) {
                                canvas.drawRect(rectCoverdTile, paintRectCovered);
                            } else
                                canvas.drawBitmap(disBM, x, y, mPaint);
                        }

                        // Only fully covered tiles can carry the question mark.
                        if (animIndex == COVERED_IND_IMG) {
                            int CardFaceUpCnt = tm[r][c].getTileFaceUpCnt();
                            DrawQuestionMarkOnTile(canvas, x, y, CardFaceUpCnt);
                        }
                    }

                    disBM = null;
                }
            }
        }

    }

    /**
     * Must be called before any tile is selected, because select sends through this thread's
     * handler.
     */
    public void setAnimMemMatchTread(ThreadAnimTileMemory mAnimMemViewTread) {
        mAnimTread = mAnimMemViewTread;
    }

    // Search Selected Tile
    private Point SearchTile(int x, int y) {
        int r, c, x1, y1;
        // The hit box extends 3 px past the tile into the gap, so a tap in the gap right of or
        // below a tile selects that tile.
        final int sp = 3; // Border space between Tiles
        for (r = 0; r < mMaxRow; r++) {
            for (c = 0; c < mMaxCol; c++) {
                x1 = tm[r][c].getX();
                y1 = tm[r][c].getY();
                if ((x >= x1) && (x < x1 + mTileSize + sp) && (y >= y1) && (y < y1 + mTileSize + sp)) {
                    // The Point holds the column in x and the row in y, matching select's argument
                    // order.
                    return new Point(c, r);
                }
            }
        }
        return null;
    }

    /**
     * Passes the cell's full current state to the animation thread, which decides what the
     * selection does; the view changes nothing until that thread replies.
     */
    private void select(int col, int row) {
        Message messageToAnim = new Message();
        Bundle messageData = new Bundle();
        messageToAnim.what = MSG_VIEW_2_ANIM_NEW_TOUCH_EVENT;

        messageData.putInt("COLUMN", col);
        messageData.putInt("ROW", row);
        messageData.putInt("ANIMATION-INDEX", tm[row][col].mAnimationIndex);
        messageData.putInt("IDENT", tm[row][col].mIdent);
        messageData.putInt("COUNT-MISSES", tm[row][col].mCountMisses);
        messageData.putInt("TILE-FACEUP-CNT", tm[row][col].mTileFaceUpCnt);
        messageData.putInt("ALFA_COLOR", tm[row][col].mAlfa);

        messageToAnim.setData(messageData);
        mAnimTread.getHandler().sendMessage(messageToAnim);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        switch (keyCode) {
        // Key 0 is consumed with no action.
        case KeyEvent.KEYCODE_0:
            return true;

        // Arrow keys move the keypad cursor and stop at the grid edges, and redraw its highlight.
        // The first press also turns the highlight on.
        case KeyEvent.KEYCODE_DPAD_UP: {
            if (mKpdY > 0)
                mKpdY--;

            bKeypadActive = true;
            invalidate();
            return true;
        }

        case KeyEvent.KEYCODE_DPAD_LEFT: {
            if (mKpdX > 0)
                mKpdX--;

            bKeypadActive = true;
            invalidate();
            return true;
        }

        case KeyEvent.KEYCODE_DPAD_DOWN: {
            if (mKpdY < mMaxRow - 1)
                mKpdY++;

            bKeypadActive = true;
            invalidate();
            return true;
        }

        case KeyEvent.KEYCODE_DPAD_RIGHT: {
            if (mKpdX < mMaxCol - 1)
                mKpdX++;

            bKeypadActive = true;
            invalidate();

            return true;
        }

        case KeyEvent.KEYCODE_DPAD_CENTER:
        case KeyEvent.KEYCODE_ENTER: {
            // Enter or centre also turns the highlight on, even before the game has started.
            bKeypadActive = true;
            // Select Tile; like a tap, only once the pictures are loaded
            if (bMemoryFamilyGameStarted)
                select(mKpdX, mKpdY);
            return true;
        }
        default:
            return super.onKeyDown(keyCode, msg);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the initial press selects a tile; moves and releases go to the default View
        // handling.
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return super.onTouchEvent(event);
        }

        int x = (int) event.getX();
        int y = (int) event.getY();
        // A tap hides the keypad highlight, though the cursor keeps its position.
        bKeypadActive = false;
        Point p = SearchTile(x, y);
        if (p != null) {
            if (bMemoryFamilyGameStarted) {
                select(p.x, p.y);
            }
        }
        return true;
    }

    /**
     * Stores the drawable's bitmap in gallery slot 0 unscaled; a drawable that is not a
     * BitmapDrawable only prints a stack trace.
     */
    public void setProgressBar(Drawable drawable) {
        try {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            TilesGallery[0] = bitmapDrawable.getBitmap();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setBufferTilesFamilyGallery() {
        // New int arrays are already zero in Java, so this loop only restates the starting counts.
        visitTilesGalleryCounter = new int[mMaxGalleryItems];
        for (int i = 0; i < visitTilesGalleryCounter.length; i++) {
            visitTilesGalleryCounter[i] = 0;
        }

        RemarkNote = new String[mMaxGalleryItems];
        TilesGallery = new Bitmap[mMaxGalleryItems];
        TilesGallery50 = new Bitmap[mMaxGalleryItems];
        TilesGallery25 = new Bitmap[mMaxGalleryItems];
    }

    public void setTilePicture(int Ind, Bitmap bmp, String Filename) {
        // An index past the gallery or a null bitmap is ignored without error.
        if (Ind < mMaxGalleryItems && bmp != null) {
            RemarkNote[Ind] = Filename;
            TilesGallery[Ind] = bmp;
            // The picture is scaled to the current tile size, then half and quarter width copies
            // at full height are made from it as the flip frames 4 and 5.
            TilesGallery[Ind] = Bitmap.createScaledBitmap(TilesGallery[Ind], mTileSize, mTileSize, true);
            TilesGallery50[Ind] = Bitmap.createScaledBitmap(TilesGallery[Ind], (int) (mTileSize * 0.5f), mTileSize,
                    true);

            TilesGallery25[Ind] = Bitmap.createScaledBitmap(TilesGallery[Ind], (int) (mTileSize * 0.25f), mTileSize,
                    true);
        }
    }

    /**
     * Called on the main thread after picture Ind has loaded: moves the loading bar on and fades
     * the covered tiles in by one step.
     */
    public void setUploadImages(int Ind) {
        // Ind is zero-based, so the bar counts Ind + 1 loaded pictures.
        mLoadingPictureNo = Ind + 1;
        alfaCameraGameNotStartedYet += alfaDeltaCameraGameNotStartedYet;
        invalidate();
    }

    public void setEndLoadingTilePictures() {
        // From here onDraw shows the header and tile frames, and taps and Enter start sending
        // selections.
        bMemoryFamilyGameStarted = true;
    }

    /**
     * Loads several pictures at once; bmp must not be longer than the gallery arrays, and Filename
     * must be at least as long as bmp.
     */
    public void setTilesFamilyGallery(Bitmap[] bmp, String[] Filename) {
        int maxImages = bmp.length;
        for (int i = 0; i < maxImages; i++) {
            RemarkNote[i] = Filename[i];
            TilesGallery[i] = bmp[i];
            TilesGallery[i] = Bitmap.createScaledBitmap(TilesGallery[i], mTileSize, mTileSize, true);
            TilesGallery50[i] = Bitmap.createScaledBitmap(TilesGallery[i], (int) (mTileSize * 0.5f), mTileSize, true);
            TilesGallery25[i] = Bitmap.createScaledBitmap(TilesGallery[i], (int) (mTileSize * 0.25f), mTileSize, true);
        }
    }

    /**
     * Sizes tiles to fit a square of the shorter screen side and spreads them across the full
     * width and height. For 800x480 and a 4x4 board, the tile is 120 (kept, being between 71 and
     * 280), the column gap (800 - 480) / 3 = 106 and the row gap 0. It also overwrites mTileSize,
     * and needs at least two rows and two columns for the gap divisions.
     */
    public Point[][] getTileLocation() {
        Point[][] TileLoc = new Point[mMaxRow][mMaxCol];

        int size;
        if (mWidthPix > mHeightPix) {
            size = mHeightPix;
        } else {
            size = mWidthPix;
        }

        int nw = size / mMaxCol;
        int nh = size / mMaxRow;

        int TileSize;
        if (nw > nh)
            TileSize = nh;
        else
            TileSize = nw;

        // Larger tiles are shrunk by a step factor: a 300 px tile becomes 180, a 250 px one 175, a
        // 150 px one 120, while 70 or less loses 5 px.
        if (TileSize > 280) {
            TileSize = (int) (TileSize * 0.60f);
        } else if (TileSize > 210) {
            TileSize = (int) (TileSize * 0.70f);
        } else if (TileSize > 140) {
            TileSize = (int) (TileSize * 0.80f);
        } else if (TileSize > 70) {
            TileSize = TileSize;
        } else {
            TileSize -= 5;
        }

        mTileSize = TileSize;
        int spaceTile_w = (mWidthPix - (mMaxCol * TileSize)) / (mMaxCol - 1);
        int spaceTile_h = (mHeightPix - (mMaxRow * TileSize)) / (mMaxRow - 1);
        for (int i = 0; i < mMaxRow; i++) {
            for (int j = 0; j < mMaxCol; j++) {
                TileLoc[i][j] = new Point();

                TileLoc[i][j].x = (spaceTile_w * j) + (TileSize * j);
                TileLoc[i][j].y = (spaceTile_h * i) + (TileSize * i);
            }
        }

        return TileLoc;
    }

    // getTileLocation above is not used here;
    // getTileLocationMaxSpaceTheme is used instead
    private Point[][] getTileLocationMaxSpaceTheme() {
        Point[][] TileLoc = new Point[mMaxRow][mMaxCol];

        int fixedSpace = 3;

        int yTitle_2_Loc = (int) (mHeightPix * yTitle_2_offset);
        mBaseHeightLoc = (int) (mHeightPix * 0.025f) + yTitle_2_Loc;// Place Partition Bar under the scores title
        // By default the tiles fill the width with 3 px gaps; a 480x800 portrait view with 4
        // columns gets (480 - 9) / 4 = 117 px tiles starting at x = 0, and the board top is 94.
        mTileSize = (mWidthPix - ((mMaxCol - 1) * fixedSpace)) / mMaxCol;
        mBaseWidthLoc = 0;

        // If the board is too tall, it is sized by height and centered horizontally. Example for
        // 800x480 and 4x4: the base is 56, the tile is (480 - 56 - 9) / 4 = 103, and the left
        // offset is (800 - 421) / 2 = 189. A width-bound board starts at the left edge.
        if (mHeightPix < mBaseHeightLoc + ((mTileSize * mMaxRow) + ((mMaxRow - 1) * fixedSpace))) {
            mTileSize = (mHeightPix - mBaseHeightLoc - ((mMaxRow - 1) * fixedSpace)) / mMaxRow;
            mBaseWidthLoc = (mWidthPix - ((mTileSize * mMaxCol) + ((mMaxCol - 1) * fixedSpace))) / 2;
        }

        int Border_Space = fixedSpace;

        for (int i = 0; i < mMaxRow; i++) {
            for (int j = 0; j < mMaxCol; j++)
            {
                TileLoc[i][j] = new Point();

                // Row-major positions from the board's top-left corner with a 3 px step between
                // neighbours.
                int X = mBaseWidthLoc + (Border_Space * j) + (mTileSize * j);
                int Y = mBaseHeightLoc + ((Border_Space * i) + (mTileSize * i));

                TileLoc[i][j].x = X;
                TileLoc[i][j].y = Y;
            }
        }

        return TileLoc;
    }

    // Returns the indices of cards whose value equals the card
    // directly below them, or null if there are none
    int[] FindBeneathCardsValues(int buf[], int Row, int Col) {
        // Scans the buffer as a Row x Col row-major grid. For Row 2, Col 2 and buf {5, 6, 5, 7},
        // index 0 matches index 2 and index 1 does not, giving {0}. More matches than buf.length /
        // 2 overflow BelowBuf; the catch then stores the message in StrException and returns null.
        final int LastItem = buf.length / 2;
        int[] BelowBuf = new int[LastItem];
        int ind, indR1, indR2;
        ind = 0;
        for (int r = 0; r < Row - 1; r++) {
            for (int c = 0; c < Col; c++) {
                indR1 = (r * Col) + c;
                indR2 = ((r + 1) * Col) + c;
                try {
                    if (buf[indR1] == buf[indR2]) {
                        BelowBuf[ind] = indR1;
                        ind++;
                    }
                } // try
                catch (Exception e) {
                    StrException = e.getMessage();
                    e.printStackTrace();
                    return null;
                }
            } // c
        } // r

        if (ind == 0)
            return null;

        try {
            // Trims the result to the number of matches found.
            int[] tmpBuf = new int[ind];
            for (int i = 0; i < ind; i++)
                tmpBuf[i] = BelowBuf[i];

            return tmpBuf;
        } // try
        catch (Exception e) {
            StrException = e.getMessage();
            e.printStackTrace();
            return null;
        }
    }

    // Returns the indices of cards whose value equals the
    // following card, or null if there are none
    int[] FindSubsequentCardsValues(int buf[]) {
        final int LastItem = buf.length / 2;
        int[] subBuf = new int[LastItem];
        int ind, indSubsequent;
        ind = 0;
        indSubsequent = 0;
        final int SizeCardsArraySL = buf.length - 1;
        // Pairs do not overlap: after a match the scan skips both cards. For {1, 1, 1, 2, 2} it
        // matches at 0, skips to 2, finds 1 and 2 unequal, matches at 3 and returns {0, 3}.
        while (ind < SizeCardsArraySL) {
            try {
                if (buf[ind] == buf[ind + 1]) {
                    subBuf[indSubsequent] = ind; // Store index of the first card of the pair
                    indSubsequent++;
                    ind += 2; // move beyond second subsequent
                } else {
                    ind++; // Next
                }
            } // try
            catch (Exception e) {
                StrException = e.getMessage();
                e.printStackTrace();
                return null;
            }
        }

        if (indSubsequent == 0)
            return null;

        try {
            int[] tmpBuf = new int[indSubsequent];
            for (int i = 0; i < indSubsequent; i++)
                tmpBuf[i] = subBuf[i];

            return tmpBuf;
        } // try
        catch (Exception e) {
            StrException = e.getMessage();
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Fills the buffer from its last slot down with distinct random values in [0, maxItemInd);
     * 0xFFFF marks an empty slot. The loop ends only when every slot is filled, which needs
     * maxItemInd to be at least maxBuffSize.
     */
    public int[] BuildDoubleRandomBuff(int maxBuffSize, int maxItemInd) {
        int[] randomBuf = new int[maxBuffSize];
        boolean[] bMarkItem = new boolean[maxBuffSize];
        for (int i = 0; i < randomBuf.length; i++) {
            randomBuf[i] = 0xFFFF;
            bMarkItem[i] = false;
        }

        int ind = randomBuf.length - 1;
        int nn, kk;
        Random random = new Random();
        while (ind >= 0) {

            // nextDouble is below 1, so nn is always below maxItemInd.
            nn = (int) (random.nextDouble() * maxItemInd);
            if (nn >= maxItemInd)
                continue;

            boolean bFound = false;
            for (kk = 0; kk < randomBuf.length; kk++) {
                if (randomBuf[kk] == nn) {
                    bFound = true;
                    break;
                }
            }

            if (bFound == false) {
                randomBuf[ind] = nn;
                ind--;
            }

        } // While

        return randomBuf;
    }// BuildDoubleRandomBuff

    /**
     * Returns a shuffled copy of buff. A random permutation of indices is built first by rejecting
     * indices already used, then values are gathered through it: for buff {7, 8, 9} and
     * permutation {2, 0, 1} the result is {9, 7, 8}.
     */
    public int[] BuildDoubleRandomTilesBuffer(int[] buff) {
        int maxValue = buff.length;
        int[] tmpBuf = new int[buff.length];
        boolean[] fillBuff = new boolean[buff.length];
        boolean bFinished = false;
        Random random = new Random();
        int indx = 0;
        for (int i = 0; i < buff.length; i++) {
            fillBuff[i] = false;
            tmpBuf[i] = 0xFFFF;
        }

        while (bFinished == false) {
            int nn = (int) (random.nextDouble() * maxValue);
            if (nn <= maxValue && fillBuff[nn] == false) {
                fillBuff[nn] = true;
                tmpBuf[indx] = nn;
                indx++;
                if (indx == fillBuff.length)
                    bFinished = true;
            }
        } // While

        int[] ranBuf = new int[tmpBuf.length];
        for (int i = 0; i < buff.length; i++) {
            ranBuf[i] = buff[tmpBuf[i]];
        }
        return ranBuf;
    }

    /**
     * Runs on the handler's thread in answer to MSG_RESTART_GAME. It resets every cell, restarts
     * the clock, deals a fresh random ident table and re-covers all tiles before telling the
     * animation thread to restart.
     */
    private void RestartGame() {
        int r, c, k;
        for (r = 0; r < mMaxRow; r++) {
            for (c = 0; c < mMaxCol; c++) {
                tm[r][c].RestartGame(0);
            }
        }

        bGameOver = false;
        mLeftUncovered = mMaxRow * mMaxCol;
        gameStartTime = System.currentTimeMillis();
        // Prepare Random Tiles Buffer
        k = 0;
        RandomUtil randomUtil = new RandomUtil();
        int[] randBuff = randomUtil.getRandomLookUptable(mBoardSize, mChoosePicturesAlgorithm);
        for (r = 0; r < mMaxRow; r++) {
            for (c = 0; c < mMaxCol; c++) {
                tm[r][c].mIdent = randBuff[k++];
                // Every tile is made fully opaque and shown as the full cover frame, which also
                // brings back tiles that had disappeared.
                tm[r][c].mAlfa = 255;
                // Cover Tile
                tm[r][c].mAnimationIndex = COVERED_IND_IMG;
            }
        }

        mAnimTread.RestartGame();
        invalidate();
    }

    /**
     * Builds one TileMemory per cell, taking idents from TileIdent in row-major order (index r *
     * mMaxCol + c).
     */
    private void setMemoryFamilyBoard(int TileIdent[], Point[][] Tileloc) {
        int r, c, ind = 0;
        for (r = 0; r < mMaxRow; r++) {
            for (c = 0; c < mMaxCol; c++) {
                tm[r][c] = new TileMemory(Tileloc[r][c].x, Tileloc[r][c].y, TileIdent[ind], 0);
                ind++;
            }
        }
    }

    /**
     * Freezes the clock: after this call Game_Time keeps returning the stored string until
     * RestartGame clears bGameOver.
     */
    public String getGameTotalTime() {
        strGameTotalTime = Game_Time();
        bGameOver = true;
        return strGameTotalTime;
    }

    /**
     * The clock starts lazily on the first call if no start time is set. 3725 seconds gives hh 1,
     * 125 seconds left, min 2 and sec 5, so the string is "1:2:5" with no zero padding.
     */
    private String Game_Time() {
        if (bGameOver)
            return strGameTotalTime;

        if (gameStartTime == 0)
            gameStartTime = System.currentTimeMillis();

        final long inMemSec = 1000;
        final long inMemMin = 60;
        final long inMemHour = 60 * inMemMin;

        long diffTime = (System.currentTimeMillis() - gameStartTime) / inMemSec; // Convert to Seconds
        byte hh = (byte) (diffTime / inMemHour);
        diffTime -= (hh * inMemHour);
        byte min = (byte) (diffTime / inMemMin);
        byte sec = (byte) (diffTime - (min * inMemMin));

        return hh + ":" + min + ":" + sec;
    }

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds the view and handleMessage runs there, where it can safely update the view's
     * fields and call invalidate.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message m) {
            switch (m.what) {
            case MSG_ANIM_2_VIEW_UPDATE_ALL_TILES:
                // Bulk update: only the tries and remaining counters change, then the whole view
                // redraws.
                mGameTries = m.getData().getInt("TRY_CARDS");
                mLeftUncovered = m.getData().getInt("LEFT-UNCOVERED");
                ThreadMemoryView.this.invalidate();
                break;

            case MSG_ANIM_2_VIEW_UPDATE_TILE:
                int col = m.getData().getInt("COLUMN");
                int row = m.getData().getInt("ROW");
                int animIndex = m.getData().getInt("ANIMATION-INDEX");
                int ident = m.getData().getInt("IDENT");
                int missesCounter = m.getData().getInt("COUNT-MISSES");
                int tileFaceUpCounter = m.getData().getInt("TILE-FACEUP-CNT");
                int alfa = m.getData().getInt("ALFA_COLOR");
                int leftUncovered = m.getData().getInt("LEFT-UNCOVERED");
                // Index of the picture whose remark the header should show; 255 or an index
                // outside the gallery clears it to the empty remark.
                int nRemarkNote = m.getData().getInt("REMARK-NOTE");

                if (col < mMaxCol && row < mMaxRow) {
                    // An update whose ident no longer matches the cell leaves it unchanged, such
                    // as one carrying an ident from before RestartGame dealt new ones; the view
                    // still redraws.
                    if (ident == tm[row][col].mIdent) {
                        tm[row][col].mAnimationIndex = animIndex;
                        tm[row][col].mCountMisses = missesCounter;
                        tm[row][col].mTileFaceUpCnt = tileFaceUpCounter;
                        tm[row][col].mAlfa = alfa;
                        mLeftUncovered = leftUncovered;
                        if (nRemarkNote != 255 && nRemarkNote < mMaxGalleryItems)
                            activeRemarkNote = RemarkNote[nRemarkNote];
                        else
                            activeRemarkNote = "";
                    }
                }

                ThreadMemoryView.this.invalidate();
                break;

            case MSG_RESTART_GAME:
                ThreadMemoryView.this.RestartGame();
                break;
            }
        }
    };

    // Count-down timer that restarts itself when finished and counts ticks
    public class MemoryTileViewTimer extends CountDownTimer {
        static final int PUZZLE_TIMER_IDLE_STATE = 0;
        static final int PUZZLE_TIMER_IN_PROGRESS_STATE = 1;

        /**
         * Incremented once per tick and never reset, so it keeps counting across the automatic
         * restarts in onFinish.
         */
        long time100mS;

        public MemoryTileViewTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void onFinish() {
            // Restarting at the end of each countdown makes the timer tick on until it is
            // cancelled.
            this.start();
        } /* onFinish() */

        public void onTick(long millisUntilFinished) {
            time100mS++;
        } /* onTick() */

    } /* MemoryTileViewTimer */

}
