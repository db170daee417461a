/*
 * Evaluates arithmetic with + - * / and parentheses by the shunting-yard method. toPostfix scans
 * the text, moving numbers straight into outputQueue and holding operators on operatorStack until
 * precedence or a ')' releases them, and also returns the postfix as a string. evaluate then
 * consumes outputQueue, so it must follow toPostfix; a second evaluate without a new toPostfix
 * pops an empty stack.
 */
package com.quavoza.intelligencegame;

import java.util.Stack;
import java.util.Vector;

/**
 * Evaluate math expression
 */
public class ExpressionParser
{
    /**
     * Holds pending operators and '(' markers; toPostfix leaves it empty on a normal return.
     */
    Stack<Attribute> operatorStack = new Stack<Attribute>();

    /**
     * Postfix tokens in order: numbers with flag false, operators with flag true.
     */
    Vector<Attribute> outputQueue = new Vector<Attribute>();

    /**
     * Before pushing, pops to the output each operator above the nearest '(' with equal or higher
     * precedence (count), so equal ranks group left to right: for "1-2+3", '+' pops '-', giving 1
     * 2 - 3 +.
     */
    private void pushOperator(StringBuffer sb, Attribute cur_operator)
    {
        while (!operatorStack.isEmpty())
        {
            Attribute pre_operator = operatorStack.peek();
            if (pre_operator.symbol == '(')
            {
                break;
            }
            if (pre_operator.count >= cur_operator.count)
            {
                outputQueue.addElement(pre_operator);
                operatorStack.pop();
                sb.append(pre_operator.symbol);
            }
            else
            {
                break;
            }
        }
        operatorStack.push(cur_operator);
    }

    /**
     * Calculate the expression held in reverse Polish notation.
     */
    public float evaluate()
    {
        Stack<Attribute> s = new Stack<Attribute>();

        while (!outputQueue.isEmpty())
        {
            Attribute temp = outputQueue.elementAt(0);
            outputQueue.removeElementAt(0);

            if (!temp.flag)
            {
                s.push(temp);
            }
            else
            {
                // The right operand is popped first; 1 2 - gives 1 - 2 = -1.
                Attribute right = s.pop();
                Attribute left = s.pop();

                Attribute result = new Attribute(this);
                result.flag = true;

                switch (temp.symbol)
                {
                    case '+':
                        result.weight = left.weight + right.weight;
                        break;
                    case '-':
                        result.weight = left.weight - right.weight;
                        break;
                    case '*':
                        result.weight = left.weight * right.weight;
                        break;
                    case '/':
                        // Float division by zero yields Infinity or NaN, not an exception.
                        result.weight = left.weight / right.weight;
                        break;
                }
                s.push(result);
            }
        }
        // An empty queue, or too few operands for any pop here, throws EmptyStackException.
        return s.pop().weight;
    }

    public String toPostfix(String expression)
    {
        char[] array = expression.toCharArray();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < array.length; i++)
        {
            Attribute temp = new Attribute(this);
            // Precedence is 1 for + and - and 2 for * and /; '(' keeps 1, which is never compared
            // because pushOperator stops at it.
            temp.count = 1;
            temp.flag = false;
            switch (array[i])
            {
                case '+':
                    temp.count = 1;
                    temp.flag = true;
                    temp.symbol = '+';
                    pushOperator(sb, temp);
                    break;
                case '-':
                    temp.count = 1;
                    temp.flag = true;
                    temp.symbol = '-';
                    pushOperator(sb, temp);
                    break;
                case '*':
                    temp.count = 2;
                    temp.flag = true;
                    temp.symbol = '*';
                    pushOperator(sb, temp);
                    break;
                case '/':
                    temp.count = 2;
                    temp.flag = true;
                    temp.symbol = '/';
                    pushOperator(sb, temp);
                    break;
                case '(':
                    temp.flag = true;
                    temp.symbol = '(';
                    operatorStack.push(temp);
                    break;
                case ')':
                    // Moves operators out until the matching '(' is found and dropped; emptying
                    // the stack first means unbalanced input and throws.
                    boolean left_parenthesis = false;
                    while (!operatorStack.isEmpty())
                    {
                        temp = operatorStack.peek();
                        if (!temp.flag || temp.symbol == '(')
                        {
                            if (temp.flag)
                            {
                                operatorStack.pop();
                                left_parenthesis = true;
                                break;
                            }
                        }
                        else
                        {
                            outputQueue.addElement(temp);
                            operatorStack.pop();
                            sb.append(temp.symbol);
                        }
                    }
                    if (!left_parenthesis)
                    {
                        throw new RuntimeException();
                    }
                    break;
                default:
                    // Reads a run of digits and dots; any other character, a space included, finds
                    // no digits and throws "wrong input.", and text like "1.2.3" fails in
                    // parseFloat.
                    int len = i;
                    while (len < array.length &&
                            ((array[len] >= '0' && array[len] <= '9') || array[len] == '.'))
                    {
                        len++;
                    }
                    if (len == i)
                    {
                        throw new RuntimeException("wrong input.");
                    }
                    temp.flag = false;
                    temp.weight = Float.parseFloat(new String(array, i, len - i));
                    // A float is appended as "1.0" and tokens are not separated, so "1-2+3"
                    // returns "1.02.0-3.0+".
                    sb.append(temp.weight);
                    outputQueue.addElement(temp);
                    // The loop's i++ then lands on the first character after the number.
                    i = len - 1;
                    break;
            }
        }
        while (!operatorStack.isEmpty())
        {
            Attribute temp = operatorStack.pop();
            outputQueue.addElement(temp);
            sb.append(temp.symbol);
        }
        return sb.toString();
    }
}
