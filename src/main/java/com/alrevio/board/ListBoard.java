package com.alrevio.board;

import com.solmerex.game.IntRect;
import com.solmerex.game.TouchEvent;

/**
 * Scroll panel that places cells on a grid of columns x rows. Each full grid of getCellsPerPage() cells is
 * a page, and pages repeat along the scroll direction. Child tags run from childIdBase upward in
 * the order cells are added.
 */
public class ListBoard extends ScrollPanel implements DragListener
{
	//--------------------------------------------------
	// Constants (or final variables)
	//--------------------------------------------------
	/** 아이템 배치 순서 : 왼쪽에서 오른쪽. */
	private static final int LAYOUT_LEFT_RIGHT = 1;
	
	/** 아이템 배치 순서 : 위에서 아래. */
	private static final int LAYOUT_TOP_DOWN = 2;
	
	/**
	 * 클래스명.
	 */
	private final String label = "ListBoard";

	/**
	 * 아이템을 자식으로 등록할 때 기준이 되는 ID. (즉, 100번 ID부터 자식으로 추가)
	 */
	private final int childIdBase = 100;
	
	/**
	 * 여백 길이 기본값.
	 */
	private final int defaultSpacing = 15;

	//--------------------------------------------------
	// Variables
	//--------------------------------------------------
	/** 새로 생성하는 아이템에 부여할 ID. \ Default : 100 */
	private int nextChildId;
	
	/** 셀 너비(픽셀 단위). \ Default : 0 */
	private int cellWidth;
	
	/** 셀 높이(픽셀 단위). \ Default : 0 */
	private int cellHeight;
	
	/** 첫 아이템의 x좌표. \ Default : 0 */
	private int originX;
	
	/** 첫 아이템의 y좌표. \ Default : 0 */
	private int originY;
	
	/** 첫 아이템의 가로 여백. \ Default : 0 */
	private int marginLeft;
	
	/** 첫 아이템의 세로 여백. \ Default : 0 */
	private int marginTop;
	
	/** 아이템의 가로 간격. \ Default : 0 */
	private int gapX;
	
	/** 아이템의 세로 간격. \ Default : 0 */
	private int gapY;
	
	/** 열의 갯수. \ Default : 1 */
	private int columns;
	
	/** 행의 갯수. \ Default : 1 */
	private int rows;
	
	/** 아이템 갯수. \ Default : 0 */
	private int itemCount;
	
	/** 아이템의 배치 순서. */
	private int layoutDirection;
	
	/** Drag 상태 추적기. */
	private DragTracker dragTracker;

	//--------------------------------------------------
	// Constructors
	//--------------------------------------------------
	/**
	 * ListBoard 생성자.
	 * @param ax : X축 좌표
	 * @param ay : Y축 좌표
	 * @param width : 너비(픽셀 단위)
	 * @param height : 높이(픽셀 단위)
	 * @param orientation : 스크롤 방향
	 */
	public ListBoard(int ax, int ay, int width, int height, int orientation)
	{
		super();
		setBounds(ax, ay, width, height);
		initialize();
		// Orientation must be set before the layout direction below, which is derived from it.
		setOrientation(orientation);
		setContentLength(0);
		
		// 아이템 배치 방향 설정
		if(orientation == ListBoard.HORIZONTAL)
			layoutDirection = ListBoard.LAYOUT_LEFT_RIGHT;
		else
			layoutDirection = ListBoard.LAYOUT_TOP_DOWN;
		
		setClipping(true);
		// The board is its own drag listener, so the tracker holds a reference back to it.
		dragTracker = new DragTracker(this);
	}

	//--------------------------------------------------
	// Override supers method.
	//--------------------------------------------------
	/**
	 * Disposes memory.
	 */
	@Override
	public void dispose()
	{
		// Detach first so no later drag callback reaches a board that is being disposed.
		if (dragTracker != null) {
			dragTracker.detach();
			dragTracker = null;
		}
		super.dispose();
	}

	//--------------------------------------------------
	// 초기화 및 설정 메소드
	//--------------------------------------------------
	/**
	 * 리스트보드 변수 초기화.
	 */
	public void initialize()
	{
		nextChildId = childIdBase;
		cellWidth = 0;
		cellHeight = 0;
		
		originX = 0;
		originY = 0;
		
		marginLeft = 0;
		marginTop = 0;
		gapX = 0;
		gapY = 0;
		
		// columns and rows start at 1 because getCellsPerPage(), getRow and getColumn divide by them. A
		// zero here throws ArithmeticException.
		columns = 1;
		rows = 1;
	}
	
	/**
	 * 아이템 셀의 크기를 설정.
	 * @param width : 너비(픽셀 단위)
	 * @param height : 높이(픽셀 단위)
	 */
	public void setCellSize(int width, int height)
	{
		// Sets the size used for cells added from now on. Cells already placed keep the size they
		// were given.
		cellWidth = width;
		cellHeight = height;
	}

	//--------------------------------------------------
	// 아이템 행렬 관련 메소드
	//--------------------------------------------------
	/**
	 * 추가된 아이템의 갯수.
	 * @return 아이템 갯수
	 */
	public int getItemCount()
	{
		// Also the index the next added cell will take.
		return itemCount;
	}
	
	/**
	 * 가로 혹은 세로로 아이템을 정렬했을 때, 한번에 배치할 수 있는 아이템의 갯수.
	 * @return 아이템 갯수
	 */
	public int getCellsPerPage()
	{
		// Cells per page. For example, 3 columns x 2 rows gives 6.
		return (columns * rows);
	}
	
	/**
	 * 해당 위치의 아이템이 속한 열 번호 반환(0부터 시작).
	 * @param index : 아이템의 순서.
	 * @return 열 번호
	 */
	public int getColumn(int index)
	{
		int result = 0;
		
		switch(getOrientation())
		{
		case ListBoard.VERTICAL:
			// 세로 스크롤에서는 columns로만 나머지 연산을 한다. (row는 중복될 수 있다.)
			result = (index / rows) % columns;
			break;
			
		case ListBoard.HORIZONTAL:
			// 레이아웃방향이 top to bottom일 때.
			if(layoutDirection == ListBoard.LAYOUT_TOP_DOWN)
			{
				// Returns the number of columns occupied by index items. With rows 2, index 5
				// gives 2 plus 1 for the partial column, so 3.
				result += (index / rows);
				
				if(rows > 1 && (index % rows) > 0)
					result++;
			}
			// 레이아웃방향이 left to right일 때.
			else if(layoutDirection == ListBoard.LAYOUT_LEFT_RIGHT)
			{
				// The strict > makes exactly one full page fall through to the columns cap. With
				// columns 3 and release 6, index 6 gives 3 and index 8 gives 3 + 2 = 5.
				if(index > getCellsPerPage())
				{
					result += (index / getCellsPerPage()) * columns;
					index %= getCellsPerPage(); // 두번째 줄부터는 스크롤 방향으로 index를 초기화
				}
				
				if(index < columns)
					result += index;
				else
					result += columns;
			}
			break;
		}
		
		return result;
	}
	
	/**
	 * 해당 위치의 아이템이 속한 행의 번호 반환(0부터 시작).
	 * @param index : 아이템의 순서.
	 * @return 행 번호.
	 */
	public int getRow(int index)
	{
		int result = 0;
		
		if(index > 0)
		{
			switch(getOrientation())
			{
			case ListBoard.VERTICAL:
				// 레이아웃방향이 left to right일 때.
				if(layoutDirection == ListBoard.LAYOUT_LEFT_RIGHT)
				{
					// Mirrors the horizontal case of getColumn: the number of rows occupied by
					// index items.
					result += (index / columns);
					
					if(columns > 1 && (index % columns) > 0)
						result++;
				}
				// 레이아웃방향이 top to bottom일 때.
				else if(layoutDirection == ListBoard.LAYOUT_TOP_DOWN)
				{
					if(index > getCellsPerPage())
					{
						result += (index / getCellsPerPage()) * rows;
						index %= getCellsPerPage(); // 두번째 줄부터는 스크롤 방향으로 index를 초기화
					}
					
					if(index < rows)
						result += index;
					else
						result += rows;
				}
				break;
				
			case ListBoard.HORIZONTAL:
				// 가로 스크롤에서는 rows로만 나머지 연산을 한다. (column은 중복될 수 있다.)
				result = (index / columns) % rows;
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * 마지막에 추가된 아이템의 y좌표를 반환.
	 * @return 추가된 아이템의 y좌표 (즉, 아이템 행렬의 전체 높이)
	 */
	public int getCurrentItemY()
	{
		return getItemY(getItemCount());
	}
	
	/**
	 * 해당 위치의 아이템의 y좌표를 반환.
	 * @param index : 아이템의 순서.
	 * @return 아이템의 y좌표.
	 */
	public int getItemY(int index)
	{
		int result = 0;
		
		// 아이템 좌표 원점(index가 0인 아이템의 좌표값 리턴)
		if(index == 0)
			result = 0;
		else
		{
			int row = getRow(index);
			int offset = originY + marginTop;
			
			// The trailing gap is dropped, so the result is the content's outer edge. Row 3,
			// cellHeight 40, gapY 10 gives 3*50 - 10 = 140, plus originY and marginTop. Index 0
			// returns 0 without any offset.
			result = (row * (cellHeight + gapY)) + offset - gapY;
		}
		
		return result;
	}
	
	/**
	 * 마지막에 추가된 아이템의 x좌표를 반환.
	 * @return 추가된 아이템의 x좌표 (즉, 아이템 행렬의 전체 너비)
	 */
	public int getCurrentItemX()
	{
		return getItemX(getItemCount());
	}

	/**
	 * 해당 위치의 아이템의 x좌표를 반환.
	 * @param index : 아이템의 순서.
	 * @return 아이템의 x좌표.
	 */
	public int getItemX(int index)
	{
		int result = 0;
		
		if(index == 0)
			result = 0;
		else
		{
			int column = getColumn(index);
			int offset = originX + marginLeft;
			
			// Same formula as getItemY on the x axis.
			result = (column * (cellWidth + gapX)) + offset - gapX;
		}
		
		return result;
	}
	
	//--------------------------------------------------
	// 아이템의 고정위치 관련 메소드
	//--------------------------------------------------
	/**
	 * 특정 인덱스 아이템의 붙박이 위치의 x좌표를 반환.
	 * @param index : 아이템의 순서(index = itemCount).
	 * @return 붙박이 위치의 X좌표(픽셀 단위)
	 */
	public int getCellX(int index)
	{
		int result = 0;
		
		switch(getOrientation())
		{
		case ListBoard.VERTICAL:
			// 레이아웃방향이 left to right일 때.
			if(layoutDirection == ListBoard.LAYOUT_LEFT_RIGHT)
			{
				// Pages stack vertically, so x depends only on the position within a page. Cell
				// placement uses originX only; marginLeft affects the scroll extent alone.
				result = originX + ((index % getCellsPerPage()) % columns) * (cellWidth + gapX);
			}
			// 레이아웃방향이 top to bottom일 때.
			else if(layoutDirection == ListBoard.LAYOUT_TOP_DOWN)
			{
				result = originX + ((index % getCellsPerPage()) / rows) * (cellWidth + gapX);
			}
			break;
			
		case ListBoard.HORIZONTAL:
			// Width of one page. For example, 3 columns of 40 px with gapX 10 gives 150 px.
			int wholeSpace = columns * (cellWidth + gapX);
			
			// 해당 index에 속한 열의 번호에 따라 초기 X좌표 변경
			if(index > (getCellsPerPage() - 1))
			{
				result += (wholeSpace * (index / getCellsPerPage()));
				index = index % getCellsPerPage();
			}
			
			// 레이아웃방향이 left to right일 때.
			if(layoutDirection == ListBoard.LAYOUT_LEFT_RIGHT)
			{
				result += originX + (index % columns) * (cellWidth + gapX);
			}
			// 레이아웃방향이 top to bottom일 때.
			else if(layoutDirection == ListBoard.LAYOUT_TOP_DOWN)
			{
				result += originX + (index / rows) * (cellWidth + gapX);
			}
			break;
		}
		
		return result;
	}
	
	/**
	 * 특정 인덱스 아이템의 붙박이 위치의 y좌표를 반환.
	 * @param index : 아이템의 순서(index = itemCount).
	 * @return 붙박이 위치의 Y좌표(픽셀 단위)
	 */
	public int getCellY(int index)
	{
		int result = 0;
		
		switch(getOrientation())
		{
		case ListBoard.VERTICAL:
			// Height of one page. Later pages are shifted down by this amount, mirroring getCellX.
			int wholeSpace = rows * (cellHeight + gapY);
			
			// 해당 index에 속한 행의 번호에 따라 초기 Y좌표 변경
			if(index > (getCellsPerPage() - 1))
			{
				result += (wholeSpace * (index / getCellsPerPage()));
				index = index % getCellsPerPage();
			}
			
			// 레이아웃방향이 left to right일 때.
			if(layoutDirection == ListBoard.LAYOUT_LEFT_RIGHT)
			{
				result += originY + (index / columns) * (cellHeight + gapY);
			}
			// 레이아웃방향이 top to bottom일 때.
			else if(layoutDirection == ListBoard.LAYOUT_TOP_DOWN)
			{
				result += originY + (index % rows) * (cellHeight + gapY);
			}
			break;
			
		case ListBoard.HORIZONTAL:
			// 레이아웃방향이 left to right일 때.
			if(layoutDirection == ListBoard.LAYOUT_LEFT_RIGHT)
			{
				result = originY + ((index % getCellsPerPage()) / columns) * (cellHeight + gapY);
			}
			// 레이아웃방향이 top to bottom일 때.
			else if(layoutDirection == ListBoard.LAYOUT_TOP_DOWN)
			{
				result = originY + ((index % getCellsPerPage()) % rows) * (cellHeight + gapY);
			}
			break;
		}
		
		return result;
	}
	
	/**
	 * 아이템 셀의 너비 반환.
	 * @return 아이템 셀의 너비
	 */
	public int getCellWidth()
	{
		return cellWidth;
	}
	
	/**
	 * 아이템 셀의 높이 반환.
	 * @return 아이템 셀의 높이
	 */
	public int getCellHeight()
	{
		return cellHeight;
	}

	//--------------------------------------------------
	// 자식과 관련한 메소드
	//--------------------------------------------------
	/**
	 * 다음 자식 아이템에게 부여할 ID 1 증가.
	 */
	private void advanceId()
	{
		nextChildId++;
	}
	
	/**
	 * 다음 자식 아이템에게 부여할 ID를 반환.
	 * @return 아이템 ID
	 */
	private int getNextId()
	{
		return nextChildId;
	}
	
	/**
	 * 외부로부터 받은 셀을 자식으로 등록.
	 * @param cell : 추가할 셀 객체.
	 * @param ax : X축 좌표 (픽셀 단위)
	 * @param ay : Y축 좌표 (픽셀 단위)
	 * @param width : 너비 (픽셀 단위)
	 * @param height : 높이 (픽셀 단위)
	 * @return 자식 ID.
	 */
	private int placeCell(ListCell cell, int ax, int ay, int width, int height)
	{
		// Ids are consecutive because every add advances the counter exactly once. onDragStart and
		// onDragEnd depend on this.
		int id = getNextId();
		cell.setBounds((float) ax, (float) ay, (float) width, (float) height);
		cell.setTag(id);
		addChild(cell);
		// The count is raised before updateScrollExtent so the new cell is included in the extent.
		itemCount++;
		
		advanceId();
		updateScrollExtent();
		
		return id;
	}
	
	/**
	 * 새로운 셀 아이템을 자식으로 설정.
	 * @param cell : 셀 객체.
	 * @return 자식 아이템의 ID.
	 */
	public int addCell(ListCell cell)
	{
		// A null cell adds nothing and returns 0. Valid ids start at 100, so 0 never names a
		// child.
		int id = 0;
		
		if(cell != null)
		{
			int index = getItemCount();
			id = placeCell(cell, getCellX(index), getCellY(index), getCellWidth(), getCellHeight());
		}
		
		return id;
	}
	
	/**
	 * 아이템이 추가될 때 스크롤 길이를 갱신.
	 */
	public void updateScrollExtent()
	{
		// 리스트보드 영역.
		IntRect rect = getWorldRect();
		int length = 0;
		
		if(getOrientation() == ListBoard.VERTICAL)
		{
			// 아이템 행렬의 전체 높이
			int cursor = getCurrentItemY();
			
			// The scroll range is the content that overflows the view, plus 1. An extent of 500 in
			// a 300 px view gives 201. Content that fits gives 0.
			if(cursor > rect.height)
				length = cursor - rect.height + 1;
		}
		else
		{
			// 아이템 행렬의 전체 너비
			int cursor2 = getCurrentItemX();
			
			if(cursor2 > rect.width)
				length = cursor2 - rect.width + 1;
		}
		
		setContentLength(length);
	}
	
	//--------------------------------------------------
	// Touch 처리
	//--------------------------------------------------
	@Override
	public int handleTouch(TouchEvent touch)
	{
		int result = super.handleTouch(touch);
		
		if (result == -1)
		{
			// The tracker only sees touches that the panel's own handling left at -1.
			if (dragTracker != null)
				dragTracker.onTouch(containsPoint(touch), touch);
			
			result = -1;
		}
		
		return result;
	}

	@Override
	public void onDragStart()
	{
		// 하이라이트 기능 On.
		int count = getItemCount();
		
		for(int id = 0; id < count; id++)
		{
			((ListCell)getChildByTag(100 + id)).setHighlighted(true);
		}
	}

	@Override
	public void onDragEnd()
	{
		// 하이라이트 기능 Off.
		int count = getItemCount();
		
		for(int id = 0; id < count; id++)
		{
			((ListCell)getChildByTag(100 + id)).setHighlighted(false);
		}
	}

}
