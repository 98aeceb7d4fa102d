package com.fenvidex;

/**
 * A circular body moved by its velocity each step. Fixed bodies do not move and act as walls in
 * collisions.
 */
public abstract class PhysicsBody {

    private int number;
    protected float posX, posY;
    protected double velX, velY;
    private long timestamp;
    protected float radius;
    protected double diameter, diameterSquared;
    private boolean fixed = false;
    private boolean active = false;

    /**
     * Velocity starts at zero. The diameter and its square are cached for collision tests: radius
     * 25 gives 50 and 2500.
     */
    public PhysicsBody(long timestamp, float posX, float posY, double mass, float radius) {
        this.timestamp = timestamp;
        this.posX = posX;
        this.posY = posY;
        this.velX = 0;
        this.velY = 0;
        this.radius = radius;
        this.diameter = radius * 2;
        this.diameterSquared = diameter * diameter;
    }

    /**
     * Returns true when the bodies overlap and are not separating, after adjusting velocities. A
     * false result leaves both velocities unchanged.
     */
    public boolean collideWith(PhysicsBody b2) {

        double deltaX = posX - b2.posX;
        double deltaY = posY - b2.posY;
        double relativeVelX = velX - b2.velX;
        double relativeVelY = velY - b2.velY;

        double distSq = (deltaX * deltaX) + (deltaY * deltaY);
        // A cheap box test rejects distant pairs before the squared distance is compared. Both
        // tests use this body's diameter, not the other's.
        if (Math.abs(deltaX) > diameter || Math.abs(deltaY) > diameter) {
            return false;
        }

        if (distSq > diameterSquared) {
            return false;
        }

        double dot = (deltaX * relativeVelX) + (deltaY * relativeVelY);
        // A dot product of zero, with no closing or separating motion, still counts as a
        // collision.
        if (dot > 0) {
            // moving away, no need to bother
            return false;
        }

        // Against a fixed body, only the other's velocity components that point toward it are
        // reversed. Both components are then damped by elasticity.
        if (fixed) {
            //me - b2 = -speed so we should not go into b2
            if (b2.posX > this.posX && b2.velX < 0) //dice is to the right, relspeedX goes the other way - bounce
                b2.velX = -b2.velX;
            if (b2.posY > this.posY && b2.velY < 0)
                b2.velY = -b2.velY;
            if (b2.posX < this.posX && b2.velX > 0) //dice is to the left, relspeedX goes the other way - bounce
                b2.velX = -b2.velX;
            if (b2.posY < this.posY && b2.velY > 0)
                b2.velY = -b2.velY;
            b2.velY *= DiceActivity.mUserElasticity;
            b2.velX *= DiceActivity.mUserElasticity;
        }
        else if (b2.fixed) {
            //me - b2 = -speed so we should not go into b2
            if (this.posX > b2.posX && this.velX < 0) //dice is to the right, relspeedX goes the other way - bounce
                this.velX = -this.velX;
            if (this.posY > b2.posY && this.velY < 0)
                this.velY = -this.velY;
            if (this.posX < b2.posX && this.velX > 0) //dice is to the left, relspeedX goes the other way - bounce
                this.velX = -this.velX;
            if (this.posY < b2.posY && this.velY > 0)
                this.velY = -this.velY;
            this.velY *= DiceActivity.mUserElasticity;
            this.velX *= DiceActivity.mUserElasticity;
        }
        else {
            // This is an equal-mass exchange along the line of centres. With deltaX 10, deltaY 0,
            // velX -2 and b2.velX 2: dot -40, adjust -0.4, adjX -4, so the velocities become 2 and
            // -2. Bodies on the very same spot have no line of centres and exchange nothing.
            double adjust = distSq == 0 ? 0 : dot / distSq;
            double adjX = adjust * deltaX;
            double adjY = adjust * deltaY;
            this.velX -= adjX;
            this.velY -= adjY;
            b2.velX += adjX;
            b2.velY += adjY;
        }

        return true;
    }

    public String getLabel() {
        // number is zero-based, so number 0 is labelled "1".
        return number + 1 + "";
    }

    public int getNumber() {
        return number;
    }

    public float getPosX() {
        return posX;
    }

    public float getPosY() {
        return posY;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isFixed() {
        return fixed;
    }

    /**
     * Returns true when the body bounced off a screen edge this step. Only velocity heading
     * outward is reversed, so a body already past an edge is not flipped back again.
     */
    public boolean move(int screenWidth, int screenHeight) {
        boolean hits = false;

        if (fixed) {
            this.velX = 0;
            this.velY = 0;
            return hits;
        }

        posX += velX;
        posY += velY;
        if ((posX - radius < 0) && (velX < 0)) {
            velX = -velX;
            hits = true;
        }
        if ((posY - radius < 0) && (velY < 0)) {
            velY = -velY;
            hits = true;
        }
        if ((posX + radius > screenWidth) && velX > 0) {
            velX = -velX;
            hits = true;
        }
        if ((posY + radius > screenHeight) && (velY > 0)) {
            velY = -velY;
            hits = true;
        }

        // Elasticity damps velocity on every step, not only on bounces.
        velY *= DiceActivity.mUserElasticity;
        velX *= DiceActivity.mUserElasticity;

        return hits;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    /**
     * diameter and diameterSquared must follow radius, since collideWith uses only those.
     */
    public void setRadius(int radius) {
        this.radius = radius;
        this.diameter = radius * 2;
        this.diameterSquared = diameter * diameter;
    }

    public void setNumber(int num) {
        this.number = num;
    }

    public void setPosX(float x) {
        posX = x;
    }

    public void setPosY(float y) {
        posY = y;
    }
}
