#version 120
// Pass-through: the texture on unit 0 in the vertex colour, tinted by color, faded by alpha.
uniform sampler2D tex;
uniform vec4 color;
uniform float alpha;
void main() {
	gl_FragColor = gl_Color * color * texture2D(tex, gl_TexCoord[0].st) * vec4(1.0, 1.0, 1.0, alpha);
}
