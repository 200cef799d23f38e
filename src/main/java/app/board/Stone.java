/*
 * Records one stone's point, a colour value and an active flag. It also holds two move indices
 * read from GaldeRioActivity.moveIndex: lastTurn at construction and turn at deactivation.
 */
package app.board;

import android.graphics.Point;

import galdeRio.GaldeRioActivity;

public class Stone{
	private Point position;
	private int color;
	public boolean active;
public int turn;
public int lastTurn;
	public Stone(Point position, int color){
		this.position = position;
		this.color = color;
		this.active = true;
		this.lastTurn = GaldeRioActivity.moveIndex;
	}
	
	public int getColor(){
		return this.color;
	}

	public void setActive(boolean active){
		this.active = active;
		// Only deactivation stamps turn; reactivating leaves the old value in place.
		if(!active){
			this.turn = GaldeRioActivity.moveIndex;
		}
	}

	public Point getPosition(){
		return this.position;
	}
	
	public void markCaptured(){
		this.color = -1;
	}

	@Override
	public boolean equals(Object obj) {
	    if (this == obj)
	        return true;
	    if (obj == null)
	        return false;
	    if (getClass() != obj.getClass())
	        return false;
	    final Stone other = (Stone) obj;
	    if (this.position.x != other.getPosition().x)
	        return false;
	    if (this.position.y != other.getPosition().y)
	        return false;
	    if (this.getColor() != other.getColor())
	        return false;
	    // Only the argument's flag is checked, so indexOf with a fresh, active key skips inactive
	    // list entries.
	    if (!other.active) {
	        return false;
	    }
	    return true;
	}
	/**
	 * From the same position and colour that equals compares.
	 */
	@Override
	public int hashCode() {
	    return (position.x * 31 + position.y) * 31 + color;
	}
}
