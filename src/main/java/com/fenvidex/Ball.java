package com.fenvidex;

public class Ball {

    private int index;
    protected float x, y;
    protected double vx, vy;
    protected double diameter;
    protected double diameterSq;
    private boolean pinned = false;
    private long startTime;
    protected float radius;
    private boolean selected = false;
    
    /**
     * Diameter and its square come from radius and are cached for the collision test. For example,
     * radius 20 gives 40 and 1600.
     */
    public Ball(long time, float x, float y, double theta, float radius) {
        this.startTime = time;
        this.x = x;
        this.y = y;
        this.vx = 0;
        this.vy = 0;
        this.radius = radius;
        diameter = (2.0d * radius);
        diameterSq = (diameter * diameter);
    }

    /**
     * Resolves a collision with another ball. Returns true if they collided.
     */
    public boolean collide(Ball other) {
        final double dx1 = this.x - other.x;
        final double dy1 = this.y - other.y;
        final double dvx = this.vx - other.vx;
        final double dvy = this.vy - other.vy;
        // Compared squared to avoid a square root.
        final double distSq = dx1*dx1 + dy1*dy1;

        //break early if these dice are far apart
        if (Math.abs(dx1) > diameter || Math.abs(dy1) > diameter) {
            return false;
        }
        if (distSq <= diameterSq) {
            final double dot = dvx*dx1 + dvy*dy1;
            // A positive dot product means the balls are already moving apart. They are left alone
            // so overlapping balls can separate.
            if (dot > 0.0d) {
                return false;
            }
            // A pinned ball acts as a wall. The other ball's velocity is turned away from it and
            // damped.
            if (pinned) {
                if (other.x > this.x && other.vx < 0) other.vx = -other.vx;
                if (other.y > this.y && other.vy < 0) other.vy = -other.vy;
                if (other.x < this.x && other.vx > 0) other.vx = -other.vx;
                if (other.y < this.y && other.vy > 0) other.vy = -other.vy;
                other.vy *= DiceActivity.diceElasticityValue;
                other.vx *= DiceActivity.diceElasticityValue;
            } else if (other.pinned) {
                if (this.x > other.x && this.vx < 0) this.vx = -this.vx;
                if (this.y > other.y && this.vy < 0) this.vy = -this.vy;
                if (this.x < other.x && this.vx > 0) this.vx = -this.vx;
                if (this.y < other.y && this.vy > 0) this.vy = -this.vy;
                this.vy *= DiceActivity.diceElasticityValue;
                this.vx *= DiceActivity.diceElasticityValue;
            } else {
                // Equal masses: the relative velocity along the line of centres is swapped. For
                // example, vx -2 and 2 head-on at dx 10 gives p = -0.4 and ax = -4, so they leave
                // at 2 and -2. Balls on the very same spot have no line of centres and exchange
                // nothing.
                final double p = distSq == 0.0d ? 0.0d : dot / distSq;
                final double ax = dx1 * p;
                final double ay = dy1 * p;
                this.vx -= ax;
                this.vy -= ay;
                other.vx += ax;
                other.vy += ay;
            }
            return true;
        }
        else {
            return false;
        }
    }

    public String getLabel() {
        // The label is 1-based, while the index is 0-based.
        return "" + (index+1);
    }
    
    /**
     * Return the index of the ball.
     */
    public int getIndex() {
        return index;
    }
    
    /**
     * Return the X coordinate of the ball.
     */
    public float getX() {
        return x;
    }
    
    /**
     * Return the Y coordinate of the ball.
     */
    public float getY() {
        return y;
    }
    
    /**
     * True if this ball is selected.
     */
    public boolean isSelected() {
        return selected;
    }
    
    /**
     * Returns whether this ball is pinned.
     * Stops it moving if true.
     */
    public boolean isPinned() {
        return pinned;
    }
    
    /**
     * Moves by the current velocity within a dx by dy area,
     * bouncing off its edges. Returns true if it bounced.
     */
    public boolean move(int dx, int dy) {
        // A pinned ball also loses its velocity each step, so unpinning does not resume old
        // motion.
        if (pinned) {
            vx = 0;
            vy = 0;
            return false;
        }
        else {
            boolean hasBounced = false;
            x += vx;
            y += vy;
            // A ball flips only while it moves outward, so one already past an edge is not
            // reversed again every frame.
            if (x - radius < 0.0f && vx < 0.0f) {
                vx = -vx;
                hasBounced = true;
            }
            if (y - radius < 0.0f && vy < 0.0f) {
                vy = -vy;
                hasBounced = true;
            }
            if (x + radius > dx && vx > 0.0f) {
                vx = -vx;
                hasBounced = true;
            }
            if (y + radius > dy && vy > 0.0f) {
                vy = -vy;
                hasBounced = true;
            }
            // Damping applies on every move, whether or not the ball bounced.
            vy *= DiceActivity.diceElasticityValue;
            vx *= DiceActivity.diceElasticityValue;

            return hasBounced;
        }
    }
    
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    
    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }
    
    public void setRadius(int radius) {
        this.radius = radius;
        diameter = (2.0d * radius);
        diameterSq = (diameter * diameter);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setX(float x) {
        this.x = x;
    }
    
    public void setY(float y) {
        this.y = y;
    }

}
