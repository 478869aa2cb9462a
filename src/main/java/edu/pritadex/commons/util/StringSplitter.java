package edu.pritadex.commons.util;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits a String by a given regular pattern.
 *
 * Additional constraints define whether tokens must not be in a given context, e.g. in quotation marks.
 *
 * All matches are delimiters and are not returned as part of the array.
 *
 * Remove surrounding whitespace if {@link #trimTokens} is true.
 *
 * A comment token (default # or //) terminates parsing and only the input up to this token is used.
 */
public class StringSplitter {
    /**
     * RegEx that defines (optional multiple) delimiters as one token.
     */
    public String delimiterRegex = "\\s*,\\s*|\\s+";

    /**
     * If a pair of strings match this regex (e.g. " or ' in data file syntax), then the content between the matches is
     * NOT parsed (e.g. makes whitespace part of the data). These delimiter/quotation marks are removed from the earliest
     * start match to the latest end match.
     * <p>
     * To disable pseudo-CSV quotation marks, set this to an empty string.
     */
    public String quoteRegex = "\"|'";

    /**
     * Remove comments from the string before parsing tokens.
     *
     * To disable comments, set this to an empty string.
     */
    public String commentRegex = "#|//";

    /**
     * If true, remove surrounding whitespace of tokens.
     */
    private boolean trimTokens = true;

    /**
     * Compiled from {@link #delimiterRegex} and {@link #quoteRegex} on first use.
     */
    public Pattern delimiterPattern;
    private Pattern quotePattern;


    public final String[] split(String string) {
        // Patterns are compiled on the first call only, so later changes to delimiterRegex or
        // quoteRegex have no effect.
        if (this.delimiterPattern == null) {
            if (!this.quoteRegex.isEmpty()) {
                // Delimiters and quote marks are combined into one pattern, so they come out in
                // text order in a single pass.
                this.delimiterPattern = Pattern.compile("(" + this.delimiterRegex + ")|(" + quoteRegex + ")");
            } else {
                this.delimiterPattern = Pattern.compile(this.delimiterRegex);
            }
            this.quotePattern = Pattern.compile(this.quoteRegex);
        }

        // remove inline comments before parsing
        if (!this.commentRegex.isEmpty()) {
            // With limit 2, only the text before the first comment marker is kept. This also
            // applies to markers inside quotes.
            string = string.split(this.commentRegex, 2)[0];
        }

        final Matcher matcher = this.delimiterPattern.matcher(string);
        final class Token {
            private StringSplitter owner;
            public String text;
            public int start, end;

            public Token(StringSplitter splitter, Matcher expression) {
                owner = splitter;
                text = expression.group();
                start = expression.start();
                end = expression.end();
            }

            public Token(StringSplitter splitter, String text, int start, int end) {
                owner = splitter;
                this.text = text;
                this.start = start;
                this.end = end;
            }
        }
        ArrayList<Token> matches = new ArrayList<>();

        // collect all delimiter matches
        while (matcher.find()) {
            matches.add(new Token(this, matcher));
        }
        // The sentinel has null text at the end of the string, so the last token is emitted inside
        // the loop.
        matches.add(new Token(this, null, string.length(), string.length()));  // sentinel to ease parsing rules below and catch unclosed pairs

        // find matching pairs of quotation marks, break at delimiters
        ArrayList<String> result = new ArrayList<>(matches.size());
        int lastTokenEnd = 0;
        String openQuote = null;
        String accumulatedQuotedString = "";
        // collect tokens between delimiters
        for (final Token token : matches) {

            // quotation marks
            if (!this.quoteRegex.isEmpty() && token.text != null && this.quotePattern.matcher(token.text).matches()) {
                if (null == openQuote) {
                    openQuote = token.text;

                    // strings before quotation are one normal token
                    accumulatedQuotedString += string.substring(lastTokenEnd, token.start);
                    lastTokenEnd = token.end;  // skip quotation marks

                    continue;  // don't add token
                } else {
                    if (openQuote.equals(token.text)) {
                        openQuote = null;
                        // accumulate quoted string until no more quotations are seen
                        accumulatedQuotedString += string.substring(lastTokenEnd, token.start);
                        lastTokenEnd = token.end;  // skip quotation marks
                        continue;  // don't add token
                    }
                }
            }

            if (null != openQuote) {  // inside quotation marks; don't break surrounding quotation string
                // Inside quotes, delimiter text is kept as part of the token.
                accumulatedQuotedString += string.substring(lastTokenEnd, token.end);
            } else {  // default case: delimit string
                // Adjacent or leading delimiters produce empty tokens, e.g. ",a" gives "" and "a".
                // An empty input gives one empty token.
                result.add(accumulatedQuotedString + string.substring(lastTokenEnd, token.start));
                accumulatedQuotedString = "";
            }
            lastTokenEnd = token.end;
        }

        // an unclosed quotation runs to the end of the string
        // because we have the sentinel, all other tokens are added in the for loop
        if (null != openQuote) {
            result.add(accumulatedQuotedString + string.substring(lastTokenEnd));
        }

        final String[] tokens = result.toArray(new String[0]);

        // Trimming happens after quoted parts are joined, so whitespace at the edges of a quoted
        // token is also removed.
        if (this.trimTokens) {
            for (int i = 0; i < tokens.length; ++i) {
                tokens[i] = tokens[i].trim();
            }
        }
        return tokens;
    }
}
