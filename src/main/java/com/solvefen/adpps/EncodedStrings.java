/*
 * Holds two public static, non-final strings that any class can read or reassign; they are not
 * interpreted here.
 */
package com.solvefen.adpps;

public final class EncodedStrings
{
    public static String first = "Xj94bEdWWF1HNkAmP0ZQVlVuITRdJWtSZmoiPk1ZYTtbYXhwNHt0VUcha2tAOCxJJX0kckF+JnZaOUNYZHA/";
    public static String second = "ajwqLD1YOFQsJHF9MWxhdDJhR1BiMUFVPjMtfXo0UW88JHZwKGVPO0hpSWZVPyQscDI/QXVVeDM7Vlh5Mjd7";
}
