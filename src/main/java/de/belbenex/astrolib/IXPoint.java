/*
 * Holds one named point on the chart circle. Its position is fixed at construction. Age and year
 * are set only by the four-argument constructor and stay 0 with the two-argument one, and only the
 * name can change later.
 */
package de.belbenex.astrolib;

public class IXPoint {
    private final double position;
    private int age;
    private int year;
    private String name;

    public IXPoint(String name, double position) {
        this.name = name;
        this.position = position;
    }

    public IXPoint(String name, int age, int year, double position) {
        this.name = name;
        this.age = age;
        this.year = year;
        this.position = position;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAge() {
        return this.age;
    }

    public int getYear() {
        return this.year;
    }

    public double getPosition() {
        return position;
    }
}
