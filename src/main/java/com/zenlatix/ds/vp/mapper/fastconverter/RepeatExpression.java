/*
 * Builds a string expression that repeats the text of one parsed sub-expression as many times as a
 * second sub-expression gives; if either operand is null, the result is null and is logged.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import org.apache.commons.lang.StringUtils;

public final class RepeatExpression
    extends StringResultExpression
{
    private final IExpression value;

    private final IExpression count;

    /**
     * Parameters need at least two entries: index 0 holds the text and index 1 holds the count.
     */
    public RepeatExpression(Context context, String[] parameters)
    {
        super(context);
        this.value = Parser.parseExpression(context, parameters[0]);
        this.count = Parser.parseExpression(context, parameters[1]);
    }

    @Override
    public boolean isNull()
    {
        boolean isNull = isNullImpl();
        if (isNull) {
            // Only the null case is logged from here, and it has no output value.
            log(null);
        }
        return isNull;
    }

    private boolean isNullImpl()
    {
        return value.isNull() || count.isNull();
    }

    @Override
    protected String getDisplayName()
    {
        return Messages.getString("RepeatExpression.DisplayName");
    }

    @Override
    protected ExpressionIO<String, String> getExpressionIO()
    {
        String v = value.getStringValue();
        // intValue truncates toward zero, so a count of 2.9 gives 2, and StringUtils.repeat
        // returns an empty string for a count of zero or less.
        int c = count.getBigDecimalValue().intValue();
        return MultipleInputsIOBuilder.everything(String.class, String.class)
            .input(v)
            .input(Integer.toString(c))
            .output(StringUtils.repeat(v, c))
            .build();
    }
}
