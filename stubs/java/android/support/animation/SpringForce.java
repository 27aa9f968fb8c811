// Stand-in for support-dynamic-animation 28.0.0 (not served by Maven Central): android.support.animation.SpringForce.
package android.support.animation;

/**
 * A damped spring (unit mass) pulling towards the final position.
 */
public final class SpringForce {

    private float stiffness = 1500F;
    private float dampingRatio = 0.5F;
    private final float finalPosition;

    SpringForce(float finalPosition) {
        this.finalPosition = finalPosition;
    }

    public SpringForce setStiffness(float stiffness) {
        if (stiffness <= 0) {
            throw new IllegalArgumentException("Spring stiffness constant must be positive.");
        }
        this.stiffness = stiffness;
        return this;
    }

    public SpringForce setDampingRatio(float dampingRatio) {
        if (dampingRatio < 0) {
            throw new IllegalArgumentException("Damping ratio must be non-negative");
        }
        this.dampingRatio = dampingRatio;
        return this;
    }

    float getFinalPosition() {
        return finalPosition;
    }

    /**
     * Seconds until the swing stays within 0.1% of its start distance.
     */
    double settleSeconds() {
        double w0 = Math.sqrt(stiffness);
        double decay = dampingRatio <= 1 ? dampingRatio * w0
                : w0 * (dampingRatio - Math.sqrt(dampingRatio * dampingRatio - 1));
        // an undamped spring never settles: it is stopped after ten seconds
        return decay > 0 ? Math.log(1000) / decay : 10;
    }

    /**
     * Fraction of the way from start to final position after t seconds, starting at rest.
     */
    double fraction(double t) {
        double w0 = Math.sqrt(stiffness);
        if (dampingRatio < 1) {
            double wd = w0 * Math.sqrt(1 - dampingRatio * dampingRatio);
            return 1 - Math.exp(-dampingRatio * w0 * t)
                    * (Math.cos(wd * t) + dampingRatio * w0 / wd * Math.sin(wd * t));
        }
        if (dampingRatio == 1) {
            return 1 - Math.exp(-w0 * t) * (1 + w0 * t);
        }
        double s = w0 * Math.sqrt(dampingRatio * dampingRatio - 1);
        double r1 = -dampingRatio * w0 + s;
        double r2 = -dampingRatio * w0 - s;
        return 1 - (r2 * Math.exp(r1 * t) - r1 * Math.exp(r2 * t)) / (r2 - r1);
    }
}
