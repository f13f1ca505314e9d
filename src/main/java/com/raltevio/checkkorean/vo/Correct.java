/*
 * Holds one correction's wrong word, replacement and explanation, each starting as an empty string
 * rather than null.
 */
package com.raltevio.checkkorean.vo;

public class Correct {
    public String errorWord = "";
    public String replacedWord = "";
    public String explanation = "";
}
