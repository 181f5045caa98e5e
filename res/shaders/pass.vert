#version 120
// Pass-through: the fixed-function position, colour and first texture coordinate.
void main() {
	gl_FrontColor = gl_Color;
	gl_TexCoord[0] = gl_MultiTexCoord0;
	gl_Position = ftransform();
}
