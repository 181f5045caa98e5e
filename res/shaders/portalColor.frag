#version 120
// Pass-through: the texture on unit 0 in the vertex colour.
uniform sampler2D tex;
void main() {
	gl_FragColor = gl_Color * texture2D(tex, gl_TexCoord[0].st);
}
