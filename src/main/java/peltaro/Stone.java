/*
 * A played stone: its grid point, its screen position, its colour (0 or 1) and whether it is still
 * on the board. When a stone is captured, it is marked inactive and tagged with the move count of
 * the capture, so undo can find it again. Equality uses only the grid point, the colour and the
 * other stone's active flag, so list lookups skip captured entries.
 */
package peltaro;

import android.graphics.Point;

import galdeRio.GaldeRioActivity;

public class Stone {
    private Point point;
    private Point screenPoint;
    private int color;
    public boolean active;
    public int moveNumber;
    public int boardSize;

    public Stone(Point point, int color, Point screenPoint) {
        this.point = point;
        this.color = color;
        this.active = true;
        this.boardSize = GaldeRioActivity.moveIndex;
        this.screenPoint = screenPoint;
    }

    public Point getScreenPoint(){
        return this.screenPoint;
    }

    /**
     * A move number is recorded only when the stone is deactivated; reactivating it keeps the old
     * number.
     */
    public void setActive(boolean active, int moveNumber) {
        this.active = active;
        if(!active){
            this.moveNumber = moveNumber;
        }
    }
    public int getColor(){
        return this.color;
    }
    public Point getPoint(){
        return this.point;
    }
    public int getMoveNumber(){
        return this.moveNumber;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Stone other = (Stone) obj;
        if (point.x != other.getPoint().x)
            return false;
        if (point.y != other.getPoint().y)
            return false;
        if(this.getColor() != other.getColor())
            return false;
        // Only the other object's flag is checked, so a.equals(b) and b.equals(a) can differ when
        // one stone is inactive.
        if(other.active == false)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // From the same point and colour that equals compares.
        return (point.x * 31 + point.y) * 31 + color;
    }


}
