/*
 * Lays out externally supplied line objects as a scrolling list on top of ScrollArea. Lines stay
 * in _lines in order; each add, remove or clear calls RefreshListStatus, which recounts rows, sets
 * the scrollable total size and recomputes the scroll end. RefreshPosition then places each line
 * from _currentPosition, hides lines outside the view and attaches a line the first time it is
 * shown. SetLinesToMulti lets several lines share one row.
 */
package Gix.android.flash.display.list;

import Gix.android.flash.DisplayObject;
import Gix.android.flash.event.EventManager;

import java.util.ArrayList;

/***
 * 외부에서 리스팅할 라인 객체를 받아서 
 * 하나의 리스트로 출력해 준다.
 * end 에 도달하였을때, 버티컬은 상/하 일때를 판단해서 원위치로 돌린다.
 * currentPosition 을 공유 기능으로 쓰로, 위/아래 두개의 리스트의 위치가 다른 방향일때
 * currentPosition 을 공유하여 사용할 수 있다.
 */
public class ListDisplayer extends ScrollArea {
    private final String LOG_TAG = "ListDisplayer";

    protected ArrayList<DisplayObject> _lines;

    /**
     * Row spacing along the scroll axis, also used as the size of every row.
     */
    protected int _term_line;
    /**
     * Mirrors _lines.size() and bounds the layout loop.
     */
    private int _cache_line_length;
    private int _cache_line_display_length;
    private int _multi_count_in_line = 1; //라인 하나에 출력할 라인 객체.. default 1
    private int _multi_term; //멀티라인 간격. default : 0

    public static ListDisplayer New(boolean bHorizon, int iAreaW, int iAreaH, int iTerm) {
        ListDisplayer rlt = new ListDisplayer();
        // The inherited no-argument setup runs before the list-specific one.
        rlt.init();
        rlt.init(bHorizon, iAreaW, iAreaH, iTerm);
        return rlt;
    }

    protected ListDisplayer() {
    }

    protected void init(boolean bHorizon, int iAreaW, int iAreaH, int iTerm) {
        this.InitArea(bHorizon, iAreaW, iAreaH);
        this._term_line = iTerm;

        // Must exist before RefreshListStatus, which does nothing while _lines is null.
        _lines = new ArrayList<DisplayObject>();

        RefreshListStatus();
    }

    /***
     * 멀티라인 형태로 붙여준다.
     * ex) 첫라인에 6개 뿌려줘야 한다면 iCountPerLine|6 으로 해준다.
     * @param iCountPerLine 한라인에서 출력할 라인 객체
     * @param iTerm 멀티 라인의 라인 객체간 사이즈
     * @return this
     */
    public ListDisplayer SetLinesToMulti(int iCountPerLine, int iTerm) {
        this._multi_count_in_line = iCountPerLine;
        // Counts below 1 become 1, which also keeps the divisions and modulo in the layout from
        // hitting zero.
        if (this._multi_count_in_line < 1) this._multi_count_in_line = 1;
        this._multi_term = iTerm;

        RefreshListStatus();

        return this;
    }

    public void AddLine(DisplayObject dp) {
        if (dp != null && _lines != null) {
            _lines.add(dp);
            RefreshListStatus();
        }
    }

    public void RemoveLine(DisplayObject dp) {
        if (dp != null && _lines != null) {
            // Nothing changes if dp is absent, but the status is still refreshed.
            _lines.remove(dp);

            RefreshListStatus();
        }
    }

    public void ClearLines(EventManager em) {
        if (_lines != null) {
            DisplayObject dp;
            int iLen = _lines.size();
            for (int i = 0; i < iLen; ++i) {
                dp = _lines.get(i);
                if (dp != null) {
                    // Each line is unregistered from both the given manager and this list's own
                    // before being disposed.
                    if (em != null) em.RemoveEventListener(dp);
                    if (_eventManager != null) _eventManager.RemoveEventListener(dp);

                    //Release Resource
                    dp.Dispose();
                }
            }

            _lines.clear();

            // Offset goes back to 0 so an emptied list does not keep an old scroll.
            _currentPosition = 0;

            RefreshListStatus();
        }
    }

    public int GetLineCount() {
        return this._cache_line_length;
    }

    public DisplayObject GetLine(int idx) {
        DisplayObject rlt = null;
        // Out-of-range indexes return null instead of throwing.
        try {
            rlt = this._lines.get(idx);
        } catch (Exception e) {
        }

        return rlt;
    }

    protected void RefreshListStatus() {
        if (_lines != null) {
            _cache_line_length = _lines.size();
            // Rows round up: 7 lines at 3 per row give 2 + 1 = 3 rows, and with _term_line 40 a
            // total size of 120.
            _cache_line_display_length = _cache_line_length / _multi_count_in_line;
            if ((_cache_line_length % _multi_count_in_line) > 0) ++_cache_line_display_length;

            _size_childs_total = _cache_line_display_length * _term_line;

            CalculatePositionEnd();
        }
    }

    @Override
    public void RefreshPosition(boolean bRevision) {
        super.RefreshPosition(bRevision);

        if (_lines != null) {
            float fPosition;
            DisplayObject line;

            for (int i = 0; i < _cache_line_length; ++i) {
                line = _lines.get(i);
                if (line != null) {
                    fPosition = _currentPosition + (_term_line * (i / _multi_count_in_line));

                    // A row is shown while it may overlap [-_term_line, _size_area]; rows outside
                    // are hidden, not removed.
                    if (fPosition < (_term_line * -1)
                            || fPosition > _size_area) {
                        line.visible(false);
                    } else {
                        if (_isHorizonMode) {
                            line.x = fPosition;
                            // Column within the row is i % count times _multi_term on the cross
                            // axis.
                            line.y = (i % _multi_count_in_line) * _multi_term;
                        }
                        else {
                            line.y = fPosition;
                            line.x = (i % _multi_count_in_line) * _multi_term;
                        }
                        line.visible(true);
                        // A line becomes a child only the first time it comes into view, with
                        // OnInitLine called just before.
                        if (line.parent == null) {
                            if( line instanceof IListDisplayLine )
                                ((IListDisplayLine)line).OnInitLine();
                            addChild(line);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void Dispose() {
        super.Dispose();

        if (_lines != null) _lines.clear();
        // With _lines null, later add, remove, clear and layout calls skip all line work.
        _lines = null;
        _cache_line_length = 0;
    }
}
