// Stand-in for Timber under its second obfuscated name: the same forest as d.a.a_2.
package d.a;

public class a extends a_2 {}
