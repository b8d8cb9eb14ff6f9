// Stand-in for JOML's quaternion: a rotation, identity when new.
package org.joml;

public class Quaternionf {
    public float x;
    public float y;
    public float z;
    public float w = 1.0F;

    /** This rotation followed by the other one (this * other). */
    public Quaternionf mul(Quaternionf q) {
        float nx = w * q.x + x * q.w + y * q.z - z * q.y;
        float ny = w * q.y - x * q.z + y * q.w + z * q.x;
        float nz = w * q.z + x * q.y - y * q.x + z * q.w;
        w = w * q.w - x * q.x - y * q.y - z * q.z;
        x = nx;
        y = ny;
        z = nz;
        return this;
    }
}
