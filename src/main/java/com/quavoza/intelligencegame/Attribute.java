package com.quavoza.intelligencegame;

//------------------------------------------------------------------------------
/**
* Attribute of expression constant.
* 
*/
//***********************************************************************************
class Attribute 
{
	final ExpressionParser expressionParser;
	
	Attribute(ExpressionParser expressionParser)
	{
		this.expressionParser=expressionParser;
	}
	
    char symbol; // symbol of attribute
    int count; // count of attribute
    boolean flag; // return value of attribute constant
    float weight; // weight of attribute
}
